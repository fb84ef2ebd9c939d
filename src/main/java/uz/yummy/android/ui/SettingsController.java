/*
 * Runs the settings screen: a preference list plus a circular seek control for search distance, a
 * language picker, a location picker, an Instagram sharing switch and links to terms and privacy
 * pages. Preference changes arrive in onSharedPreferenceChanged, which mirrors them into
 * PreferenceUtils. The distance lives in the progress field and is saved in onPause, where a
 * changed distance also empties the stored category items. Choosing a named location hides the
 * distance control, while the current location shows it. The change listener is registered in
 * onCreate and onRestart and removed in onStop, so it is active only between those calls.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockPreferenceActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Locale;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.LocItem;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.widget.SeekArc;

public class SettingsController extends RoboSherlockPreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {


	private SeekArc seekArc;
	private TextView mSeekArcProgress;
	/**
	 * Distance shown on the arc, clamped to at least 5 whenever the arc moves; onCreate replaces
	 * this start value with the saved distance.
	 */
	private int progress = 5;
	@Inject
	DataManager dataManager;
	private Preference prefLocation;
	private Preference pref_distance_title;
	private RelativeLayout seekArcContainer;

	public SharedPreferences settings;
	/**
	 * Set by any arc movement and read in onPause to decide whether cached category items are
	 * emptied; nothing here resets it.
	 */
	private boolean distanceChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, so portrait is set before the screen is built.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.go_next_in, R.anim.go_next_out);

        setContentView(R.layout.settings);
        if (Build.VERSION.SDK_INT > 10) {
            ((ListView) findViewById(android.R.id.list)).setPadding(20, 0, 10, 0);
        }

		addPreferencesFromResource(R.xml.settings);

        setActionBarValue();

		// Removed again in onStop, and added again in onRestart.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

        final TextView tvTerms = (TextView) findViewById(R.id.tvTerms);
        final TextView tvPrivacy = (TextView) findViewById(R.id.tvPrivacy);
        final TextView tvCopyright = (TextView) findViewById(R.id.tvCopyright);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", tvCopyright, tvPrivacy, tvTerms);

		// The saved distance seeds both the number label and the arc position.
		progress = PreferenceUtils.getDistance();
		pref_distance_title = findPreference("pref_distance_title");
		seekArcContainer = (RelativeLayout) findViewById(R.id.seekArcContainer);
		mSeekArcProgress = (TextView) findViewById(R.id.seekArcProgress);
		mSeekArcProgress.setText(String.valueOf(progress));
		seekArc = (SeekArc) findViewById(R.id.seekArc);
		seekArc.setProgress(progress);
		seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {
			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
					boolean fromUser) {

				// minimum distance is 5
				if (progress < 5) {
					// Reassigning the callback parameter means both the field and the label get
					// the clamped value: a move to 3 stores and shows 5.
					progress = 5;
				}

                distanceChanged = true;
                SettingsController.this.progress = progress;

				mSeekArcProgress.setText(String.valueOf(progress));
			}
		});

		ListPreference listPreference = (ListPreference) findPreference("languages");
		listPreference.setValue(PreferenceUtils.getLanguage());

		prefLocation = findPreference("pref_location");

		// A stored location item means a fixed place was chosen, so the distance control and its
		// title are removed from the start.
		final LocItem locItem = PreferenceUtils.getLocItem();
		if (locItem != null) {
			prefLocation.setSummary(locItem.getDetailed());
			ViewUtils.setGone(seekArcContainer, true);
			getPreferenceScreen().removePreference(pref_distance_title);
		}

		prefLocation
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						Intent intent = new Intent(SettingsController.this,
								LocationListActivity.class);
						// Request code 1234 is the one onActivityResult matches when the chosen
						// location comes back.
						startActivityForResult(intent, 1234);

						return false;
					}
				});
	}

    /**
     * Swaps the action bar's home and title for a custom header whose back button finishes this
     * screen.
     */
    private void setActionBarValue() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        final View headerView = getLayoutInflater().inflate(
                R.layout.back_action_bar_view, null);
        final TextView title = (TextView) headerView
                .findViewById(R.id.tvTitle);
        title.setText(R.string.settings);
        final Button btnBack = (Button) headerView
                .findViewById(R.id.btnCancel);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent();
                i.putExtra("test","a");
                finish();
            }
        });

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf",
                title, btnBack);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // The header fills the whole action bar in width and height.
        getSupportActionBar().setCustomView(headerView, lp);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Finishes, then still passes the item to the superclass and returns its result.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The default "ru" is used only when no language value is stored.
		if ("languages".equals(key)) {
			String languageCode = sharedPreferences.getString("languages", "ru");
			PreferenceUtils.saveLanguage(languageCode);

			// The new locale becomes the process default and is applied to the application
			// resources before the restart, so resources loaded afterwards use it.
			Locale locale = new Locale(languageCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());

			restartActivity();
		} else if ("pref_share_instagram".equals(key)) {
			Boolean shareInstagram = sharedPreferences.getBoolean(
					"pref_share_instagram", false);
			PreferenceUtils.saveShareInstagram(shareInstagram);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
			// The detailed text is shown first and replaced by the current-location string when
			// the id is empty.
			LocItem locItem = (LocItem) data.getSerializableExtra("locItem");
			prefLocation.setSummary(locItem.getDetailed());

			if (TextUtils.isEmpty(locItem.getId())) {
				prefLocation.setSummary(R.string.current_location);
			}

			// A non-empty id is a named place, so the arc and its title are hidden. An empty id
			// means the current location, so both are shown again and the distance applies.
			if (!TextUtils.isEmpty(locItem.getId())) {
				ViewUtils.setGone(seekArcContainer, true);
				getPreferenceScreen().removePreference(pref_distance_title);
			} else {
				ViewUtils.setGone(seekArcContainer, false);
				getPreferenceScreen().addPreference(pref_distance_title);
			}
		}
	}

	/**
	 * Reuses the intent that started this screen, so its extras carry over to the new instance.
	 */
	private void restartActivity() {
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Removed in onStop, e.g. while the location list is open.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including when the location list opens. Once the arc has moved,
		// every later pause also empties the stored category items.
		PreferenceUtils.saveDistance(progress);
        if (distanceChanged) {
            dataManager.storeCategoryItems(new ArrayList<>());
        }
		// Plays the backward transition, mirroring the forward one set in onCreate.
		overridePendingTransition(R.anim.go_prev_in, R.anim.go_prev_out);
	}

    /**
     * Opens the terms page through an ACTION_VIEW intent; the view argument is not read.
     */
    public void openTerm(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/terms-and-conditions"));
        startActivity(browserIntent);
    }

    /**
     * Opens the privacy page the same way; the view argument is not read.
     */
    public void openPrivacy(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/privacy-policy"));
        startActivity(browserIntent);
    }

}
