/*
 * Common base for the app's screens. On creation it locks portrait orientation, plays the forward
 * transition, applies the language stored in preferences to the base context's resources and
 * creates a ViewFinder. onPause plays the backward transition. The remaining helpers read extras
 * from the launching intent.
 */
package uz.yummy.android.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.github.kevinsawicki.wishlist.ViewFinder;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;

import java.io.Serializable;
import java.util.Locale;

import uz.yummy.android.R;
import uz.yummy.android.core.service.UdidProvider;
import uz.yummy.android.util.PreferenceUtils;

public class BaseActivity extends RoboSherlockFragmentActivity {

	@Inject
	protected UdidProvider udidProvider;
	protected ViewFinder finder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		overridePendingTransition(R.anim.go_next_in, R.anim.go_next_out);
		// This runs inside super.onCreate, before subclasses call setContentView, so their layouts
		// and strings resolve in the chosen language. Locale.setDefault also changes default
		// formatting for the whole process.
		Configuration config = getBaseContext().getResources().getConfiguration();
		// apply the language chosen in the preferences
		Locale locale = new Locale(PreferenceUtils.getLanguage());
		Locale.setDefault(locale);
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		finder = new ViewFinder(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.go_prev_in, R.anim.go_prev_out);
	}

	/**
	 * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
	 * caller assigns the value, not here.
	 */
	@SuppressWarnings("unchecked")
	protected <V extends Serializable> V getSerializableExtra(String extra) {
		return (V) getIntent().getSerializableExtra(extra);
	}
	
	protected  int getIntExtra(String extra){
		// Returns -1 when the extra is absent, so callers cannot tell a missing extra from a
		// stored -1.
		return getIntent().getIntExtra(extra, -1);
	}
	protected  String getStringExtra(String extra){
		return getIntent().getStringExtra(extra);
	}
	
	protected  String[] getStringArrayExtra(String extra){
		return getIntent().getStringArrayExtra(extra);
	}
}
