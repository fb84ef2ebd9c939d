/*
 * Bookmarks a place through UserService behind a loading dialog. The caller builds the task with a
 * BookmarkItem and calls update, which shows the indeterminate loading message, calls execute and
 * returns the same task. run makes the bookmarkPlace call and yields its ResponseResult.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;

public class BookmarkTask extends ProgressDialogTask<ResponseResult> {
    @Inject
    UserService service;
    private final BookmarkItem item;
    public BookmarkTask(Activity activity, BookmarkItem item) {
        super(activity);
        this.item = item;
    }

    @Override
    protected ResponseResult run(Account account) throws Exception {
        return service.bookmarkPlace(item);
    }

    public BookmarkTask update() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }

}
