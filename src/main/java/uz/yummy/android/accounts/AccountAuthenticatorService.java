/*
 * Returns the binder of one YummyAuthenticator per service instance, made on the first bind that
 * carries the account manager's authenticator action; a bind with any other action gets null.
 */
package uz.yummy.android.accounts;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands the system the Yummy account authenticator
 */
public class AccountAuthenticatorService extends Service {

	private YummyAuthenticator authenticator;

	@Override
	public IBinder onBind(Intent intent) {
		if (!AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()))
			return null;
		if (authenticator == null)
			authenticator = new YummyAuthenticator(this);
		return authenticator.getIBinder();
	}
}
