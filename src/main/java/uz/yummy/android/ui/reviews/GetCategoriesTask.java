/*
 * Loads categories from the local DataManager rather than a remote service, behind a loading
 * dialog. The constructor is protected, so only this package or a subclass can create the task.
 * get shows the loading message, calls execute and returns this.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.ProgressDialogTask;

public class GetCategoriesTask extends ProgressDialogTask<List<Category>> {

    @Inject
    private DataManager dataManager;

    protected GetCategoriesTask(Activity context) {
        super(context);
    }

    protected List<Category> run(Account account) throws Exception {
        return dataManager.getCategories();
    }

    public GetCategoriesTask get() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }
}
