package uz.yummy.android.ui;

import android.support.v4.app.DialogFragment;

/**
 * Base of the dialogs shown as support fragments; subclasses build the dialog and its view.
 */
public class DialogFragmentHelper extends DialogFragment {
}
