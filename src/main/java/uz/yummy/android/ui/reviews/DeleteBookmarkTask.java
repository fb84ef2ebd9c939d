/*
 * Removes a bookmark through UserService.deleteBookmark behind a loading dialog and yields the
 * service's Boolean. update shows the loading message, calls execute and returns this. run passes
 * the BookmarkItem held since construction.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;

public class DeleteBookmarkTask extends ProgressDialogTask<Boolean> {
    @Inject
    UserService service;
    private final BookmarkItem item;
    public DeleteBookmarkTask(Activity activity, BookmarkItem item) {
        super(activity);
        this.item = item;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return service.deleteBookmark(item);
    }

    public DeleteBookmarkTask update() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }

}
