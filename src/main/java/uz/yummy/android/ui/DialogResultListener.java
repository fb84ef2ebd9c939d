/*
 * Callback that reports a dialog's result code, request code and argument bundle.
 */
package uz.yummy.android.ui;

import android.os.Bundle;

public interface DialogResultListener {
    void onDialogResult(int resultCode, int requestCode, Bundle arguments);
}
