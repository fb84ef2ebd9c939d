// Stand-in for the Facebook SDK (not served by any registry here): the feed dialog. It shows the
// post (name, description, link) with Share and Cancel; Share completes with a new "post_id",
// Cancel or back completes with an empty Bundle.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends AlertDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final OnCompleteListener listener;

    private WebDialog(Context context, Bundle parameters, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
        setTitle("Share on Facebook");
        StringBuilder post = new StringBuilder();
        for (String key : new String[] {"name", "description", "link"}) {
            String value = parameters != null ? parameters.getString(key) : null;
            if (!TextUtils.isEmpty(value))
                post.append(post.length() > 0 ? "\n\n" : "").append(value);
        }
        setMessage(post);
        setButton(BUTTON_POSITIVE, "Share", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The post id is a random UUID made right here and nothing is sent. The SDK's feed
                // dialog, by contrast, posts through Facebook's web page and reports the id that
                // Facebook returns.
                complete(UUID.randomUUID().toString());
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                complete(null);
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null);
            }
        });
    }

    private void complete(String postId) {
        Bundle values = new Bundle();
        if (postId != null)
            values.putString("post_id", postId);
        if (listener != null)
            listener.onComplete(values, null);
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Bundle parameters;
        private OnCompleteListener listener;

        /** The session may be null: the stand-in posts without signing in. */
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.parameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, parameters, listener);
        }
    }
}
