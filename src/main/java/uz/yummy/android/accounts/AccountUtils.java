package uz.yummy.android.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * Helpers for the Yummy account kept by the {@link AccountManager}
 */
public class AccountUtils {

	/**
	 * Get the first Yummy account whose password this app may read. The password of an account
	 * made by another app's authenticator cannot be read, and such an account is skipped.
	 * 
	 * @param context
	 * @return account, or null if there is none
	 */
	public static Account getPasswordAccessibleAccount(final Context context) {
		AccountManager manager = AccountManager.get(context);
		for (Account account : manager.getAccountsByType("uz.yummy.android")) {
			try {
				manager.getPassword(account);
				return account;
			} catch (SecurityException e) {
				// not ours: try the next one
			}
		}
		return null;
	}

	/**
	 * Is the exception the server refusing the credentials? A 401 reply without a challenge
	 * reaches the app as an IOException with this message.
	 * 
	 * @param e
	 * @return true if unauthorized
	 */
	public static boolean isUnauthorized(final Exception e) {
		final Throwable cause = e.getCause() != null ? e.getCause() : e;
		return "Received authentication challenge is null".equals(cause.getMessage());
	}

	/**
	 * @param email
	 * @return true if the text has the form of an e-mail address
	 */
	public static boolean validateEmail(final String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
