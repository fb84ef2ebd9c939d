package uz.yummy.android.ui;

import android.content.Intent;

import com.google.inject.Inject;

import uz.yummy.android.core.service.PublicService;

/**
 * Base activity of the screens that host fragments and dialogs
 */
public class DialogFragmentActivity extends BaseActivity {

	@Inject
	protected PublicService publicService;

	/**
	 * Returns false when the extra is absent.
	 */
	protected boolean getBooleanExtra(String extra) {
		return getIntent().getBooleanExtra(extra, false);
	}

	/**
	 * Go back to the home screen, closing the screens opened above it
	 */
	protected void goHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
