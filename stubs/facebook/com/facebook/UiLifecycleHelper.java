// Stand-in for the Facebook SDK (not served by any registry here): ties the session to a screen.
// The session never changes state and no share dialog can be presented (no Facebook app), so
// after onCreate there is nothing to track: the other lifecycle calls have no work to do.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    /** Creates the active session when there is none yet. */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null)
            Session.setActiveSession(new Session());
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,
            FacebookDialog.Callback callback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
    }
}
