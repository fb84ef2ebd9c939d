/*
 * Uploads a profile photo as a progress-dialog task. When the upload succeeds, it reloads the
 * user's profile and stores it through PreferenceUtils, so later reads see the new photo. upload()
 * shows the uploading message, starts the task and returns it for chaining.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.ProfilePhoto;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;
import uz.yummy.android.util.PreferenceUtils;

public class UploadProfilePhotoTask extends ProgressDialogTask<ProfilePhoto> {

    @Inject
    private PublicService publicService;

    @Inject
    private UserService userService;

    private ProfilePhoto photoUpload;

    protected UploadProfilePhotoTask(Activity context, ProfilePhoto photoUpload) {
        super(context);
        this.photoUpload = photoUpload;
    }

    @Override
    protected ProfilePhoto run(Account account) throws Exception {
        // A false upload result skips the profile refresh and yields null; on true the same
        // ProfilePhoto given to the constructor is returned.
        if (publicService.uploadProfilePhoto(photoUpload)) {
            User user = userService.getProfile();
            PreferenceUtils.saveUser(user);
            return photoUpload;
        }
        return null;
    }

    public UploadProfilePhotoTask upload() {
        showIndeterminate(R.string.message_uploading_image);
        execute();
        return this;
    }
}
