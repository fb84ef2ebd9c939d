/*
 * Walks the user through password recovery, one visible field at a time. Each Next press sends the
 * current field's value and the step number to UserService.passwordRecovery on a background task,
 * and a successful reply moves to the next field. The step field decides which EditText is shown,
 * read and validated. Only one task runs at a time. After the last step, the token from the reply
 * is set on this screen's client and the profile is fetched; the user is then saved and handed
 * back.
 */
package uz.yummy.android.accounts;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.wishlist.ViewUtils;

import org.json.JSONObject;

import roboguice.util.SafeAsyncTask;

import uz.yummy.android.R;
import uz.yummy.android.core.client.DefaultClient;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.BaseActivity;
import uz.yummy.android.ui.LightProgressDialog;
import uz.yummy.android.ui.TextWatcherAdapter;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.util.ToastUtils;

/**
 * Recovers a forgotten password in three steps: the e-mail (the server sends a secret to it),
 * the secret, the new password (the server answers with a session token). The signed-in user is
 * returned under "user" with e-mail, password and session id.
 */
public class RecoverPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText emailText;
	private EditText secretText;
	private EditText passwordText;
	private Button nextButton;
	private TextView messageText;

	/**
	 * 0 e-mail, 1 secret, 2 new password
	 */
	private int step;
	/**
	 * Made in onCreate and shared with userService, so the token set at step 2 is sent with the
	 * getProfile call that follows.
	 */
	private DefaultClient client;
	private UserService userService;
	/**
	 * Set only when step 0 succeeds; step 2 copies it into the returned user.
	 */
	private String email;
	private User user;

	/**
	 * Step task, null when not running.
	 */
	private SafeAsyncTask<Boolean> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recover_password);

		client = new DefaultClient(udidProvider);
		userService = new UserService(client);

		emailText = finder.find(R.id.et_email);
		secretText = finder.find(R.id.et_secret);
		passwordText = finder.find(R.id.et_password);
		messageText = finder.find(R.id.tv_message);
		nextButton = finder.find(R.id.btn_next);
		nextButton.setOnClickListener(this);

		TextWatcherAdapter watcher = new TextWatcherAdapter() {
			public void afterTextChanged(Editable s) {
				updateEnablement();
			}
		};
		emailText.addTextChangedListener(watcher);
		secretText.addTextChangedListener(watcher);
		passwordText.addTextChangedListener(watcher);

		showStep(0);
	}

	private EditText currentText() {
		return step == 0 ? emailText : step == 1 ? secretText : passwordText;
	}

	private void showStep(int step) {
		this.step = step;
		ViewUtils.setGone(emailText, step != 0);
		ViewUtils.setGone(secretText, step != 1);
		ViewUtils.setGone(passwordText, step != 2);
		updateEnablement();
	}

	private void updateEnablement() {
		String value = currentText().getText().toString();
		// At step 0 the text must also match the e-mail pattern; at steps 1 and 2 any non-empty
		// text enables the button.
		nextButton.setEnabled(value.length() > 0
				&& (step != 0 || AccountUtils.validateEmail(value)));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_next)
			handleStep();
	}

	private void handleStep() {
		// A second press while a step is in flight is ignored.
		if (task != null)
			return;

		final String value = currentText().getText().toString();
		// Only the new password has a minimum length: five characters show the toast and send
		// nothing, six go ahead.
		if (step == 2 && value.length() < 6) {
			ToastUtils.show(this, R.string.min_pwd_length);
			return;
		}

		final AlertDialog dialog = LightProgressDialog.create(this, R.string.loading);
		dialog.show();

		task = new SafeAsyncTask<Boolean>() {

			private String message;

			public Boolean call() throws Exception {
				HttpRequest request = userService.passwordRecovery(step, value);
				boolean ok = request.ok();
				// The body is parsed before the status is checked, so the server's message is kept
				// on failure too; a body that is not JSON throws into onException.
				JSONObject response = new JSONObject(request.body());
				message = response.optString("message");
				if (!ok)
					return false;

				if (step == 0) {
					email = value;
				} else if (step == 2) {
					// The new password signs the user in, as a log-in would.
					String token = response.optString("code");
					// A reply without a code fails the step, even when the status is OK.
					if (TextUtils.isEmpty(token))
						return false;
					client.setSessionToken(token);
					user = userService.getProfile();
					if (user == null)
						return false;
					user.setEmail(email);
					user.setPassword(value);
					user.setSessionId(token);
				}
				return true;
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				ToastUtils.show(RecoverPasswordActivity.this, e, R.string.connection_failed);
			}

			@Override
			protected void onSuccess(Boolean ok) {
				if (!ok) {
					// Shows the server's message when it has one, otherwise the generic error
					// string.
					ToastUtils.show(RecoverPasswordActivity.this,
							!TextUtils.isEmpty(message) ? message : getString(R.string.error));
				} else if (step == 2) {
					PreferenceUtils.saveUser(user);
					Intent intent = new Intent();
					intent.putExtra("user", user);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// The message from this step's reply is shown above the next field.
					messageText.setText(message);
					showStep(step + 1);
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Cleared on success, failure and exception alike, so the button works again.
				task = null;
				dialog.dismiss();
			}
		};
		task.execute();
	}
}
