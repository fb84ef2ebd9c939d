/*
 * Claims a gift by id through PublicService.takeGift and yields its ResponseResult. update shows
 * the loading message, calls execute and returns the task. The gift id given to the constructor is
 * what run sends.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.ui.ProgressDialogTask;

public class GiftTask extends ProgressDialogTask<ResponseResult> {
    @Inject
    PublicService service;
    private final String giftId;

    public GiftTask(Activity activity, String giftId) {
        super(activity);
        this.giftId = giftId;
    }

    @Override
    protected ResponseResult run(Account account) throws Exception {
        return service.takeGift(giftId);
    }

    public GiftTask update() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }

}
