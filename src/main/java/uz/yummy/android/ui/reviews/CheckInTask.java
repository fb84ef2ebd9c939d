/*
 * Sends a UserCheckIn to UserService.checkInPlace behind a loading dialog. The caller builds the
 * task with the check-in and calls update, which shows the loading message, calls execute and
 * returns the same task. run makes the service call and yields its ResponseResult.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.domain.UserCheckIn;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;

public class CheckInTask extends ProgressDialogTask<ResponseResult> {
    @Inject
    UserService service;
    private final UserCheckIn item;
    public CheckInTask(Activity activity, UserCheckIn item) {
        super(activity);
        this.item = item;
    }

    @Override
    protected ResponseResult run(Account account) throws Exception {
        return service.checkInPlace(item);
    }

    public CheckInTask update() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }

}
