// Stand-in for the Facebook SDK (not served by any registry here): the native share dialog, which
// needs the Facebook app. No Facebook app is installed, so it can never be presented and callers
// use WebDialog instead.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

public class FacebookDialog {

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    /** False: no Facebook app is installed to present the share dialog. */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    private FacebookDialog() {
    }

    /** Throws: there is no Facebook app to hand the post to. */
    public PendingCall present() {
        throw new FacebookException("The Facebook app is not installed");
    }

    /** A presented dialog awaiting its result; none is ever made here. */
    public static class PendingCall {
        private PendingCall() {
        }
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    /** The post's fields go to the Facebook app, so without one they are not kept. */
    public static class ShareDialogBuilder {

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setName(String name) {
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog();
        }
    }
}
