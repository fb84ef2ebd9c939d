package uz.yummy.android.ui;

import android.os.Bundle;
import android.view.View;

import uz.yummy.android.R;
import uz.yummy.android.util.NetworkUtils;

/**
 * Shown by WelcomeActivity while no connection is allowed. It returns RESULT_OK once a connection
 * is allowed, on retry or on coming back to it; back returns nothing and the app closes.
 */
public class NetworkActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network);
		findViewById(R.id.btnRetry).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkConnection();
	}

	@Override
	public void onClick(View v) {
		checkConnection();
	}

	private void checkConnection() {
		if (NetworkUtils.connectionAllowed()) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
