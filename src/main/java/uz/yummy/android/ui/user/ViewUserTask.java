/*
 * Loads the current user's profile from UserService and caches it with PreferenceUtils when one
 * comes back, returning the profile or null. get() starts the task without showing a progress
 * message, unlike the sibling tasks that call showIndeterminate first.
 */
package uz.yummy.android.ui.user;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;
import uz.yummy.android.util.PreferenceUtils;

public class ViewUserTask extends ProgressDialogTask<User> {

    @Inject
    private UserService userService;

    protected ViewUserTask(Activity context) {
        super(context);
    }

    @Override
    protected User run(Account account) throws Exception {
        User user = userService.getProfile();
        if (user != null) {
            PreferenceUtils.saveUser(user);
        }

        return user;
    }

    public ViewUserTask get(){
        execute();
        return this;
    }
}
