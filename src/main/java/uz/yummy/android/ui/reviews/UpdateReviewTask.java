/*
 * Sends a Review to the injected user service in the background behind a progress dialog. update()
 * shows the indeterminate loading dialog and then starts the task; callers handle the
 * ResponseResult in onSuccess.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;

public class UpdateReviewTask extends ProgressDialogTask<ResponseResult> {
  private final Review item;

  @Inject UserService service;

  public UpdateReviewTask(Activity activity, Review item) {
    super(activity);
    this.item = item;
  }

  @Override protected ResponseResult run(Account account) throws Exception {
    return service.updateReview(item);
  }

  /**
   * Returns this, so the caller keeps a reference to the running task.
   */
  public UpdateReviewTask update() {
    showIndeterminate(R.string.loading);
    execute();
    return this;
  }
}
