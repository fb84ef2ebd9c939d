/*
 * Collects a name, an email and a password typed twice. It enables the register button only while
 * the email is non-empty and well formed and both password fields match. It then runs a background
 * task that registers the user with the server, fetches the profile with the returned code and
 * hands the user back to the caller as the activity result. A second path starts WebLoginActivity
 * for a social web login and passes its result intent straight back with a flag added. The
 * registrationTask field acts as a guard: it is non-null while a request runs and is cleared in
 * onFinally, so clicks, Enter keys and IME Done actions start at most one request at a time. The
 * user field is written by the task and later read on the UI thread when the result is built.
 */
package uz.yummy.android.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.util.Ln;
import roboguice.util.SafeAsyncTask;

import uz.yummy.android.R;
import uz.yummy.android.core.client.DefaultClient;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.BaseActivity;
import uz.yummy.android.ui.LightProgressDialog;
import uz.yummy.android.ui.TextWatcherAdapter;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;
import uz.yummy.android.widget.MyClickableSpan;

/**
 * Activity to log in to a yummy account or create an account.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Snapshot of the email and password taken on the UI thread in handleRegistration, so the
	 * background task works on fixed strings rather than the live text fields.
	 */
	private String email;
	private String password;



	/**
	 * Registration task, null when not running.
	 */
	private SafeAsyncTask<Boolean> registrationTask;
	private AlertDialog loadingDialog;
	private AccountManager accountManager;
	/**
	 * Shared by the email field and both password fields; any edit in one of them re-runs the
	 * validation that enables or disables the register button.
	 */
	private TextWatcher watcher = validationTextWatcher();

	/**
	 * Name
	 */
	protected EditText firstNameText;
	protected EditText lastNameText;

	/**
	 * Email
	 */
	protected AutoCompleteTextView emailText;

	/**
	 * Password
	 */
	protected EditText passwordText;
	protected EditText retypePasswordText;


	protected Button registerButton;
	protected boolean requestNewAccount = false;
	private Button btnFb;
	/**
	 * Filled by the registration task, first with the stored user plus the form values, then with
	 * the profile fetched from the server; onSuccess saves it and onAuthenticationResult puts it
	 * in the result intent.
	 */
	private User user;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registration_form_view);

		accountManager = AccountManager.get(this);

		// Replaces the standard action bar with a custom header whose cancel button finishes the
		// activity without setting a result.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		View headerView = getLayoutInflater().inflate(R.layout.back_action_bar_view, null);
		TextView title = (TextView) headerView.findViewById(R.id.tvTitle);
		title.setText(R.string.register);
		// The title text is set but then hidden, so the header shows only the cancel button.
		ViewUtils.setGone(title, true);
		final Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View e) {
				RegistrationActivity.this.finish();
			}
		});
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		getSupportActionBar().setCustomView(headerView, lp);

		createBtnFb();

		firstNameText = finder.find(R.id.et_first_name);
		lastNameText = finder.find(R.id.et_last_name);
		emailText = finder.find(R.id.et_email);
		passwordText = finder.find(R.id.et_password);
		retypePasswordText = finder.find(R.id.et_retype_password);
		registerButton = finder.find(R.id.btn_register);

		// Starts disabled; onResume runs the first validation and the text watcher keeps the state
		// current after each edit.
		registerButton.setEnabled(false);
		registerButton.setOnClickListener(this);

		// Enter on a hardware keyboard in the retype field submits only when validation has
		// already enabled the button, so this path cannot skip the checks. Only ACTION_DOWN
		// counts, so one key press submits once.
		retypePasswordText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER) && (registerButton.isEnabled())) {
					handleRegistration(registerButton);
					handled = true;
				}
				return handled;
			}
		});

		// Same rule for the soft keyboard's Done action.
		retypePasswordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				boolean handled = false;
				if ((id == EditorInfo.IME_ACTION_DONE) && (registerButton.isEnabled())) {
					handleRegistration(registerButton);
					handled = true;
				}
				return handled;
			}
		});

		// The first and last name fields get no watcher, so they never affect whether the button
		// is enabled.
		emailText.addTextChangedListener(watcher);
		passwordText.addTextChangedListener(watcher);
		retypePasswordText.addTextChangedListener(watcher);
		emailText.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				getEmailAddresses()));

		TextView tvOr = finder.textView(R.id.tvOr);
		TextView tvRegisterInfo = finder.textView(R.id.tvRegisterInfo);
		TextView tvTermsPrivacy = finder.textView(R.id.tvTermsPrivacy);

		// The terms and privacy phrases are found inside the full message and turned into
		// clickable, coloured spans. LinkMovementMethod is what routes taps on those spans to
		// their onClick.
		String text = getString(R.string.message_register_terms_privacy);
		SpannableString spannable = new SpannableString(text);
		colorText(true, getString(R.string.message_register_terms), text, spannable);
		colorText(false, getString(R.string.message_register_privacy), text, spannable);
		tvTermsPrivacy.setText(spannable, TextView.BufferType.SPANNABLE);
		tvTermsPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", firstNameText, lastNameText, passwordText,
				retypePasswordText, emailText, registerButton, btnFb, tvOr, tvRegisterInfo, tvTermsPrivacy);
	}

	/**
	 * Marks the first occurrence of textToColor in text with a clickable span and a foreground
	 * colour; the terms flag chooses whether a tap opens terms or privacy. If the phrase is
	 * absent, indexOf returns -1 and nothing is styled. Example: text "Accept Terms" with phrase
	 * "Terms" gives start 7 and end 12. EXCLUSIVE_EXCLUSIVE keeps the span from growing over text
	 * inserted at its edges.
	 */
	private void colorText(final boolean terms, String textToColor, String text, SpannableString spannable) {
		final int start = text.indexOf(textToColor);
		if (start != -1) {
			int end = start + textToColor.length();
			MyClickableSpan clickableSpan = new MyClickableSpan()
			{
				@Override
				public void onClick(View view)
				{
					if(terms)
						openTerms();
					else
						openPrivacy();
				}
			};
			spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#8daab2")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Styles the social login button by hand from the com_facebook_loginview resources (colour,
	 * size, bold face, background, left icon and padding) and routes its clicks to onClick.
	 */
	private void createBtnFb() {
		btnFb = finder.find(R.id.btnFb);
		btnFb.setOnClickListener(this);

		btnFb.setGravity(Gravity.CENTER);
		btnFb.setTextColor(getResources().getColor(R.color.com_facebook_loginview_text_color));
		btnFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
		btnFb.setTypeface(Typeface.DEFAULT_BOLD);
		btnFb.setBackgroundResource(R.drawable.com_facebook_button_blue);
		btnFb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_facebook_inverse_icon, 0, 0, 0);
		btnFb.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
		btnFb.setPadding(
				getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
				getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
				getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
				getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));

	}

	/**
	 * Built once per activity; each text change in a watched field calls updateUIWithValidation.
	 */
	private TextWatcher validationTextWatcher() {
		return new TextWatcherAdapter() {
			public void afterTextChanged(final Editable s) {
				updateUIWithValidation();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-validates on every resume, so the button reflects text that was restored or entered
		// before the pause.
		updateUIWithValidation();
	}

	/**
	 * Enabled only when the email is non-empty, AccountUtils.validateEmail accepts it and the two
	 * password fields hold identical strings. Two empty passwords also match, so the length check
	 * in handleRegistration is what stops them.
	 */
	private void updateUIWithValidation() {
		registerButton.setEnabled(populated(emailText) && equals(passwordText, retypePasswordText)
				&& AccountUtils.validateEmail(emailText.getText().toString()));
	}

	private boolean populated(final EditText editText) {
		return editText.length() > 0;
	}

	private boolean populatedPassword(final EditText editText) {
		return editText.length() > 7;
	}


	/**
	 * Compares the full text exactly, so case and whitespace matter: "abc " and "abc" do not
	 * match.
	 */
	private boolean equals(final EditText passText, final EditText retypeText) {
		return passText.getText().toString().equals(retypeText.getText().toString());
	}

	/**
	 * Handles the register action. Sends the entered user data to the server
	 * to register a new account.
	 *
	 * @param view The Submit button for which this method is invoked
	 */
	public void handleRegistration(final View view) {
		// A non-null task means a request is in flight; further calls return at once until
		// onFinally clears the field.
		if (registrationTask != null) {
			return;
		}

		email = emailText.getText().toString();
		password = passwordText.getText().toString();


		// Stops with a toast before any dialog or request is made: a five-character password is
		// rejected, and a six-character one goes on.
		if (password.length() < 6) {
			ToastUtils.show(this, R.string.min_pwd_length);
			return;
		}

		// Back or an outside touch cancels the dialog, which asks the running task to cancel with
		// interruption.
		final AlertDialog dialog = LightProgressDialog.create(this, R.string.message_registering_in);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				if (registrationTask != null) {
					registrationTask.cancel(true);
					return;
				}
			}
		});

		dialog.show();
		ApiUtils.hideKeyboard(retypePasswordText);

		registrationTask = new SafeAsyncTask<Boolean>() {

			// Runs off the UI thread. It loads the stored user, overwrites the names, email and
			// password with the form values and posts it. A status-200 response with a non-empty
			// code is treated as success: the code becomes the client's session token and is used
			// to fetch the profile. A 200 response with an empty code shows the server's message
			// and returns false.
			public Boolean call() throws Exception {
				user = PreferenceUtils.getUser();
				DefaultClient client = new DefaultClient(udidProvider);
				UserService userService = new UserService(client);
				user.setFirstName(firstNameText.getText().toString());
				user.setLastName(lastNameText.getText().toString());
				user.setEmail(email);
				user.setPassword(password);
				final HttpRequest request = userService.register(user);
				boolean registered;
				if(request.ok()) {
					JSONObject jResponse = new JSONObject(request.body());
					String token = jResponse.optString("code");
					String message = jResponse.optString("message");
					if (TextUtils.isEmpty(token)) {
						Toaster.showLong(RegistrationActivity.this, message);
						return false;
					} else {
						client.setSessionToken(token);
						// The profile request goes through the same client, which now carries the
						// token; a null profile counts as failure.
						user = userService.getProfile();
						if (user == null) {
							return false;
						}
						// Copies the locally entered email and password and the token onto the
						// fetched profile, so the saved user carries them.
						user.setEmail(email);
						user.setPassword(password);
						user.setSessionId(token);
					}
					registered = true;
				} else {
					// request.ok() is already false in this branch, so a non-200 response gives
					// false.
					registered = request.ok();
				}
				return registered;
			}

			@Override
			protected void onException(final Exception e) throws RuntimeException {
				// Uses the wrapped cause when there is one. Only the exact message "Received
				// authentication challenge is null" is mapped to the bad-credentials string; any
				// other exception shows its own message.
				final Throwable cause = e.getCause() != null ? e.getCause() : e;

				String message;
				if ("Received authentication challenge is null".equals(cause
						.getMessage())) {
					message = getResources().getString(
							R.string.message_bad_credentials);
				} else {
					message = cause.getMessage();
				}
				Toaster.showLong(RegistrationActivity.this, message);
			}

			@Override
			public void onSuccess(final Boolean authSuccess) {
				// Only a true result saves the user to preferences; in both cases
				// onAuthenticationResult decides between finishing and showing a failure toast.
				if (authSuccess) {
					PreferenceUtils.saveUser(user);
				}
				onAuthenticationResult(authSuccess);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Clearing the field lets handleRegistration start another attempt.
				registrationTask = null;
				dialog.dismiss();
			}
		};
		registrationTask.execute();
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Called with the result of the registration. On success the registered
	 * user is returned to the caller, otherwise a failure message is shown.
	 *
	 * @param result
	 */
	public void onAuthenticationResult(final boolean result) {
		// On success the user built by the task goes back under the "user" extra with RESULT_OK
		// and the activity closes; on failure the form stays open for another try.
		if (result) {
			final Intent intent = new Intent();
			intent.putExtra("user", user);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Ln.d("onRegistrationResult: failed to authenticate");
			Toaster.showLong(this, R.string.message_register_failed);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful social login that returns data is forwarded. The web login's intent,
		// which carries "sessionId", is returned as is with loginWithFacebook set to true, so the
		// caller can tell it apart from a form registration that carries "user". A cancelled web
		// login leaves this screen open.
		if (requestCode == Constants.REQUEST_SOCIAL_LOGIN && resultCode == RESULT_OK && data != null) {
			data.putExtra("loginWithFacebook", true);
			setResult(RESULT_OK, data);
			finish();
		}
	}


	/**
	 * Returns the email addresses on the device's registered google accounts
	 * @return the list of email addresses
	 */
	private List<String> getEmailAddresses() {
		// Each account name of this type is offered as an email suggestion; with no such accounts
		// the list is empty and the field shows no dropdown.
		final Account[] accounts = accountManager
				.getAccountsByType("com.google");
		final List<String> addresses = new ArrayList<String>(accounts.length);
		for (final Account account : accounts) {
			addresses.add(account.name);
		}

		return addresses;
	}

	@Override
	public void onClick(View view) {
		// Serves both the register button and the social login button; any other id is ignored.
		switch (view.getId()) {
			case R.id.btn_register:
				handleRegistration(view);
				break;
			case R.id.btnFb:
				socialWebLogin(Constants.FACEBOOK_LOGIN_URL);
				break;
		}
	}

	/**
	 * Uses REQUEST_SOCIAL_LOGIN as the request code, so onActivityResult can recognise the web
	 * login's result.
	 */
	private void socialWebLogin(final String postURL) {
		final Intent intent = new Intent(this, WebLoginActivity.class);
		intent.putExtra(WebLoginActivity.SOCIAL_LOGIN_URL, postURL);
		startActivityForResult(intent, Constants.REQUEST_SOCIAL_LOGIN);
	}



	/**
	 * Posts the toast to the UI thread, so this can be called from background code.
	 */
	public void show(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				ToastUtils.show(RegistrationActivity.this, message);
			}
		});
	}

	/**
	 * Hands the terms page to whichever app handles ACTION_VIEW for the URL; it is reached from
	 * the clickable span built in colorText.
	 */
	public void openTerms() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		String url = "http://foodservice.example/terms-and-conditions";
		browserIntent.setData(Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Same as openTerms, for the privacy page.
	 */
	public void openPrivacy() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		String url = "http://foodservice.example/privacy-policy";
		browserIntent.setData(Uri.parse(url));
		startActivity(browserIntent);
	}
}
