/*
 * Uploads a PhotoUpload through the injected public service in the background behind a progress
 * dialog. upload() shows the uploading message and then starts the task.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.PhotoUpload;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.ui.ProgressDialogTask;

public class UploadPhotoTask extends ProgressDialogTask<ResponseResult> {

  @Inject private PublicService publicService;

  private PhotoUpload photoUpload;

  protected UploadPhotoTask(Activity context, PhotoUpload photoUpload) {
    super(context);
    this.photoUpload = photoUpload;
  }

  @Override
  protected ResponseResult run(Account account) throws Exception {
    ResponseResult result = publicService.uploadPhoto(photoUpload);
    // A missing response, or any status other than exactly "SUCCESS" (case-sensitive), yields
    // null. onSuccess then receives null instead of the failed result.
    if (result == null || !"SUCCESS".equals(result.getStatus())) {
      result = null;
    }
    return result;
  }

  public UploadPhotoTask upload() {
    showIndeterminate(R.string.message_uploading_image);
    execute();
    return this;
  }
}
