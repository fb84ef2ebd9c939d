/*
 * Shows a web view that posts to the login URL passed in SOCIAL_LOGIN_URL, then checks each page
 * load to detect the end of the flow. When a loaded URL contains the application path and "code",
 * the value after it is returned as the "sessionId" extra with RESULT_OK. A sign-in page or an
 * access_denied error closes the activity without setting a result. Cookies are wiped first, so
 * each run starts with no earlier web session.
 */
package uz.yummy.android.accounts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;

import roboguice.inject.InjectView;

import uz.yummy.android.R;
import uz.yummy.android.ui.DialogFragmentActivity;
import uz.yummy.android.util.Constants;

public class WebLoginActivity extends DialogFragmentActivity implements Constants {

	public static final String SOCIAL_LOGIN_URL = "SOCIAL_LOGIN_URL";

	@InjectView(R.id.webLoginView)
	private WebView webView;

	@InjectView(R.id.pb_loading)
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_login);

		View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
		final TextView title = (TextView)headerView.findViewById(R.id.tvTitle);
		title.setText(R.string.log_in);
		final Button btnBack = (Button)headerView.findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View e) {
				WebLoginActivity.this.finish();
			}
		});
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		getSupportActionBar().setCustomView(headerView, lp);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", btnBack, title);

		// The progress bar stays visible until the first page finishes loading.
		ViewUtils.setGone(progressBar, false);
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		// Appends a fixed suffix to the web view's default user agent, for every request this view
		// makes.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + "yummy-mobile-android-v1");
		webView.postUrl(getIntent().getStringExtra(SOCIAL_LOGIN_URL), null);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ViewUtils.setGone(progressBar, true);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(url.contains("/main/Application.html") && url.contains("code")) {
					// Uses the first "code" anywhere in the URL and skips it plus one character,
					// then cuts at the next & or #. Example:
					// ".../main/Application.html?code=abc123&x=1" gives "abc123".
					String authKey = url.substring(url.indexOf("code")+5).split("[&#]")[0];
					Intent intent = new Intent();
					intent.putExtra("sessionId",authKey);
					setResult(RESULT_OK, intent);
					finish();
				} else if(url.endsWith("/signin") || url.contains("error=access_denied")) {
					finish();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
