package uz.yummy.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

/**
 * Indeterminate progress dialog which uses a light background on ICS
 */
public class LightProgressDialog extends ProgressDialog {

	/**
	 * Create progress dialog showing the message with the given id
	 * 
	 * @param context
	 * @param resId
	 * @return dialog
	 */
	public static AlertDialog create(Context context, int resId) {
		return create(context, context.getResources().getString(resId));
	}

	/**
	 * Create progress dialog showing the given message
	 * 
	 * @param context
	 * @param message
	 * @return dialog
	 */
	public static AlertDialog create(Context context, CharSequence message) {
		// Same version check as LightAlertDialog, so both kinds of dialog match.
		ProgressDialog dialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			dialog = new LightProgressDialog(context, THEME_HOLO_LIGHT);
		else
			dialog = new LightProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		return dialog;
	}

	private LightProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	private LightProgressDialog(Context context) {
		super(context);
	}
}
