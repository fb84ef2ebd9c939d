package uz.yummy.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

/**
 * Version of {@link AlertDialog} which uses light background on ICS
 */
public class LightAlertDialog extends AlertDialog {

    /**
     * Create an alert dialog with a light background if supported
     *
     * @param context
     * @return light alert dialog
     */
    public static AlertDialog create(Context context) {
    	// API 14 is Ice Cream Sandwich, the first version given THEME_HOLO_LIGHT here. Older
    	// versions get the default dialog theme.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return new LightAlertDialog(context, THEME_HOLO_LIGHT);
        else
            return new LightAlertDialog(context);
    }

    /**
     * The constructors are private, so dialogs come only from create.
     */
    private LightAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    private LightAlertDialog(Context context) {
        super(context);
    }

    /**
     * Builder which creates a dialog with a light background when supported
     */
    public static class Builder extends AlertDialog.Builder {

        /**
         * Create an alert dialog builder that will create a dialog with a light
         * background when supported
         *
         * @param context
         * @return builder
         */
        public static Builder create(Context context) {
        	// Same version check as the dialog, so builder-made dialogs match.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                return new Builder(context, THEME_HOLO_LIGHT);
            else
                return new Builder(context);
        }

        private Builder(Context context) {
            super(context);
        }

        private Builder(Context context, int theme) {
            super(context, theme);
        }
    }
}
