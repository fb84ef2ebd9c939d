/*
 * Wraps one AccountManager account and reads or writes its name, password, user-data entries and
 * auth token through the manager. Every value lives in the system account store, not in this
 * object.
 */
package uz.yummy.android.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 * Yummy account represented locally via the {@link AccountManager}
 *
 */
public class YummyAccount {

	private static final String TAG = "YummyAccount";

	private final Account account;

	private final AccountManager manager;

	/**
	 * Create user account for given account
	 *
	 * @param account
	 * @param manager
	 */
	public YummyAccount(final Account account, final AccountManager manager) {
		this.account = account;
		this.manager = manager;
	}

	/**
	 * Get account username
	 *
	 * @return username
	 */
	public String getUsername() {
		return this.account.name;
	}

	/**
	 * Get account password
	 *
	 * @return password
	 */
	public String getPassword() {
		return manager.getPassword(account);
	}

	public String getSessionToken() {
		// Stored as user data under the KEY_AUTHTOKEN key, separate from the token that
		// getAuthToken asks the authenticator for.
		return manager.getUserData(account, AccountManager.KEY_AUTHTOKEN);
	}

	public void setSessionToken(final String sessionToken) {
		manager.setUserData(account, AccountManager.KEY_AUTHTOKEN, sessionToken);
	}

	public long getSessionTimeout() {
		final String sessionTimeoutString = manager.getUserData(account,
				"sessionTimeout");
		// A missing or empty entry reads as 0; a non-numeric entry makes Long.valueOf throw
		// NumberFormatException.
		return TextUtils.isEmpty(sessionTimeoutString) ? 0 : Long
				.valueOf(sessionTimeoutString);
	}

	public void setSessionTimeout(final long sessionTimeout) {
		manager.setUserData(account, "sessionTimeout",
				String.valueOf(sessionTimeout));
	}

	/**
	 * Get account authentication token
	 *
	 * @return auth token
	 */
	public String getAuthToken() {
		String token = null;
		// getResult blocks and may not be called on the main thread. Because notifyAuthFailure is
		// false and there is no callback, a failed lookup raises no notification. Failures are
		// logged and return null.
		final AccountManagerFuture<Bundle> future = manager.getAuthToken(account,
				"uz.yummy.android", false, null, null);
		try {
			Bundle bundle = future.getResult();
			if (bundle != null) {
				token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
			}
		} catch (AccountsException e) {
			Log.e(TAG, "Auth token lookup failed", e);
		} catch (IOException e) {
			Log.e(TAG, "Auth token lookup failed", e);
		}
		return token;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + account.name + "]";
	}
}
