/*
 * Saves changes to a user through UserService.update as a progress-dialog task whose result is the
 * service's Boolean answer. update() first shows the updating_user message, then starts the task
 * and returns it so the caller can keep a reference.
 */
package uz.yummy.android.ui.user;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;

public class UpdateUserTask extends ProgressDialogTask<Boolean> {

    @Inject
    private UserService userService;

    private User user;

    protected UpdateUserTask(Activity context, User user) {
        super(context);
        this.user = user;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.update(user);
    }

    public UpdateUserTask update() {
        showIndeterminate(R.string.updating_user);
        execute();
        return this;
    }
}
