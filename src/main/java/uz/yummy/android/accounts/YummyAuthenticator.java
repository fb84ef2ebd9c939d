/*
 * Answers the account manager for the Yummy account type. Adding an account, and asking for a
 * token when none is stored, both reply with an Intent to LoginActivity that carries the
 * authenticator response, so the log-in screen can report back. A stored token is returned
 * directly. The remaining operations do no work: they return null, report no features, or throw
 * for property editing.
 */
package uz.yummy.android.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Authenticator of the Yummy account type: the log-in screen adds accounts, and the token kept
 * with an account is its auth token.
 */
public class YummyAuthenticator extends AbstractAccountAuthenticator {

	private final Context context;

	public YummyAuthenticator(final Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Answers with the log-in screen, which adds the account.
	 */
	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options) {
		// No username is passed, so the log-in screen opens with an empty name.
		return loginIntent(response, null, authTokenType);
	}

	/**
	 * Answers with the stored token, or with the log-in screen for the account when it has none.
	 */
	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		// Reads the token stored with the account; a null or empty token sends the user back to
		// log in, with the account's name filled in.
		String token = new YummyAccount(account, AccountManager.get(context)).getSessionToken();
		if (TextUtils.isEmpty(token))
			return loginIntent(response, account.name, authTokenType);

		Bundle bundle = new Bundle();
		bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
		return bundle;
	}

	private Bundle loginIntent(AccountAuthenticatorResponse response, String username,
			String authTokenType) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Lets LoginActivity deliver its result to whoever asked the account manager.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		intent.putExtra(LoginActivity.PARAM_AUTHTOKEN_TYPE, authTokenType);
		if (username != null)
			intent.putExtra(LoginActivity.PARAM_USERNAME, username);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
			Bundle options) {
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
			String[] features) {
		Bundle result = new Bundle();
		// Every feature query is answered with false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		return null;
	}
}
