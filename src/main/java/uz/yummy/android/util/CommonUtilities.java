package uz.yummy.android.util;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to communicate data between activities.
 */
public final class CommonUtilities {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Base name of the Intent that will be used to display a message in the app.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.google.android.gcm.uz.yummy.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Reaches only receivers registered for DISPLAY_MESSAGE_ACTION, and they read the text
        // from EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

}
