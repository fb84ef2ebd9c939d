/*
 * Base for authenticated background tasks that show at most one indeterminate progress dialog at a
 * time. Each showIndeterminate first closes any dialog already showing. The dialog is also closed
 * when the task succeeds or fails, so a subclass that overrides onSuccess or onException should
 * call super to keep that.
 */
package uz.yummy.android.ui;

import android.app.AlertDialog;
import android.content.Context;

import java.util.concurrent.Executor;

import uz.yummy.android.accounts.AuthenticatedUserTask;

public abstract class ProgressDialogTask<E> extends AuthenticatedUserTask<E> {

    /**
     * Holds the dialog currently on screen, or null when none is showing.
     */
    protected AlertDialog progress;

    protected ProgressDialogTask(Context context) {
        super(context);
    }

    public ProgressDialogTask(Context context, Executor executor) {
        super(context, executor);
    }

    protected void dismissProgress() {
        // The null check and reset mean repeated calls do nothing after the first.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    protected void showIndeterminate(CharSequence message) {
        // The old dialog is closed first so it isn't left on screen with no reference.
        dismissProgress();
        progress = LightProgressDialog.create(getContext(), message);
        progress.show();
    }

    protected void showIndeterminate(int resId) {
        dismissProgress();
        progress = LightProgressDialog.create(getContext(), resId);
        progress.show();
    }

    @Override
    protected void onSuccess(E e) throws Exception {
        dismissProgress();
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        dismissProgress();
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

}
