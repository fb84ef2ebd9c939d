/*
 * Shows a splash screen while a background loader refreshes the saved location, the user profile
 * and, when stale, the stored categories, then opens the home screen. If network use is not
 * allowed, it first starts NetworkActivity and begins loading only when that returns OK; any other
 * result finishes the splash. onLoadFinished ignores the loaded list and calls load, which keeps
 * the splash up for at least 1.5 seconds after onCreate.
 */
package uz.yummy.android.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.github.kevinsawicki.wishlist.LocationUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.ThrowableLoader;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.domain.LocationItem;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.NetworkUtils;
import uz.yummy.android.util.PreferenceUtils;

public class WelcomeActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<List<Category>> {

	/**
	 * Taken in onCreate; the splash minimum is measured from this moment.
	 */
	private long startTime;
	private List<Category> categories = new ArrayList<Category>();
	// Runs the delayed start of the home screen; onDestroy drops it.
	private final Handler handler = new Handler();

	@Inject
	private UserService userService;
	@Inject
	private DataManager dataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		startTime = System.currentTimeMillis();

		if (!NetworkUtils.connectionAllowed()) {
			Intent intent = new Intent(this, NetworkActivity.class);
			startActivityForResult(intent, Constants.Extra.REQUEST_NETWORK);
		} else {
			getSupportLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public Loader<List<Category>> onCreateLoader(int id, Bundle args) {

		return new ThrowableLoader<List<Category>>(this, categories) {
			@Override
			public List<Category> loadData() throws Exception {
				LocationItem locationItem = PreferenceUtils.getLocation();
				// 30 * 60 * 1000 is 1,800,000 ms, so a saved fix older than 30 minutes is
				// replaced. If no location is available, the loader returns null and skips the
				// profile and category steps.
				if (System.currentTimeMillis() - locationItem.getTime() > 30 * 60 * 1000) {
					Location location = LocationUtils
							.getLatestLocation(WelcomeActivity.this);
					if (location != null) {
						LocationItem item = new LocationItem(
								location.getLatitude(), location.getLongitude());
						item.setTime(location.getTime());
						PreferenceUtils.saveLocation(item);
					} else {
						return null;
					}
				}

				// A null profile leaves the saved user as it was.
				User user = userService.getProfile();
				if (user != null) {
					PreferenceUtils.saveUser(user);
				}
				// 240 * 60 * 1000 is 14,400,000 ms, four hours. Only past that age is the category
				// store emptied and reread with each category's sub-categories, and the timestamp
				// reset to now.
				if (System.currentTimeMillis()
						- PreferenceUtils.getCategoryLastUpdatedTime() > 240 * 60 * 1000) {
					dataManager.storeCategoryItems(new ArrayList<>());
					List<Category> categories = dataManager.getCategories();
					for (Category category : categories) {
						category.setSubCategories(dataManager
								.getSubCategories(category.getId()));
					}

					PreferenceUtils.setCategoryLastUpdatedTime(System
							.currentTimeMillis());
				}

				return categories;
			}

		};
	}

	@Override
	public void onLoadFinished(Loader<List<Category>> loader, List<Category> data) {
		load();
	}

	@Override
	public void onLoaderReset(Loader<List<Category>> loader) {

	}

	private void load() {
		// keep the splash screen visible for at least 1.5 seconds
		long timeLeft = 1500 - (System.currentTimeMillis() - startTime);

		if (timeLeft < 0) {
			startHomeActivity();
		} else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					startHomeActivity();
				}
			};
			// Created on the main thread with the activity, so the delayed start also runs there.
			handler.postDelayed(runnable, timeLeft);
		}
	}


	private void startHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Finishing removes the splash, so going back from the home screen does not return to it.
		finish();
	}
	

	@Override
	protected void onDestroy() {
		// A splash left or recreated before the delay ends opens no home screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == Constants.Extra.REQUEST_NETWORK) {
			if (resultCode == RESULT_OK) {
				// Loading starts only after the network screen reports success; any other result
				// closes the splash.
				getSupportLoaderManager().initLoader(0, null, this);
			} else {
				finish();
			}
		}
	}

}
