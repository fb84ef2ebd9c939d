/*
 * Submits an Order through UserService.createOrder behind a loading dialog and yields a
 * SimpleResult. The entry point is create, which shows the loading message, calls execute and
 * returns this. The order given to the constructor is the one run sends.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Order;
import uz.yummy.android.core.domain.SimpleResult;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;

public class CreateOrderTask extends ProgressDialogTask<SimpleResult> {
    @Inject
    UserService service;
    private final Order item;
    public CreateOrderTask(Activity activity, Order item) {
        super(activity);
        this.item = item;
    }

    @Override
    protected SimpleResult run(Account account) throws Exception {
        return service.createOrder(item);
    }

    public CreateOrderTask create() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }

}
