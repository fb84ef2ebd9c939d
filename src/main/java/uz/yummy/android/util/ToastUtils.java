/*
 * Shows long toasts for text, string resources or exceptions. The exception overload shows the
 * message only of a RequestException, and falls back to the given resource when that message is
 * empty. A null activity is skipped by the resource and exception overloads but passed straight on
 * by the text overload.
 */
package uz.yummy.android.util;

import android.app.Activity;
import android.text.TextUtils;

import com.github.kevinsawicki.wishlist.Toaster;

import uz.yummy.android.core.client.RequestException;

public class ToastUtils {
    public static void show(Activity activity, final String text) {
        Toaster.showLong(activity, text);

    }

    public static void show(Activity activity, final int resId) {
        if (activity != null)
            show(activity, activity.getString(resId));

    }

    public static void show(Activity activity, final Exception e, final int defaultMessageRes) {
        if (activity != null) {
            final String message;
            if (e instanceof RequestException) {
                message = e.getMessage();
            } else {
                message = null;
            }
            show(activity, !TextUtils.isEmpty(message) ? message : activity.getString(defaultMessageRes));
        }
    }
}
