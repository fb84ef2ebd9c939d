/*
 * Creates a place through UserService and returns it with its new id. create shows the loading
 * message, calls execute and returns this, and run sends the Place that was given to the
 * constructor.
 */
package uz.yummy.android.ui.reviews;

import android.accounts.Account;
import android.app.Activity;

import com.google.inject.Inject;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.SimpleResult;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.ProgressDialogTask;

public class CreatePlaceTask extends ProgressDialogTask<Place> {
    @Inject
    UserService service;
    private final Place item;

    public CreatePlaceTask(Activity activity, Place item) {
        super(activity);
        this.item = item;
    }

    @Override
    protected Place run(Account account) throws Exception {
        SimpleResult result = service.createPlace(item);
        // A null service result yields null. Otherwise the result code is written into the same
        // Place object as its pid, which also changes the caller's instance, and that instance is
        // returned.
        if (result == null) {
            return null;
        } else {
            item.setPid(result.getCode());
            return item;
        }
        
    }

    public CreatePlaceTask create() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }

}
