package uz.yummy.android.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.inject.Inject;

import roboguice.util.SafeAsyncTask;

import uz.yummy.android.core.domain.User;
import uz.yummy.android.util.PreferenceUtils;

/**
 * Signs the user out: removes the Yummy accounts and the stored user
 */
public class LogoutService {

	private final Context context;

	@Inject
	public LogoutService(final Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Remove the accounts in the background, then run onSuccess on the UI thread
	 * 
	 * @param onSuccess
	 */
	public void logout(final Runnable onSuccess) {
		new SafeAsyncTask<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				AccountManager manager = AccountManager.get(context);
				for (Account account : manager.getAccountsByType("uz.yummy.android"))
					manager.removeAccount(account, null, null).getResult();
				// An empty user writes null under every key, which removes them.
				PreferenceUtils.saveUser(new User());
				return true;
			}

			@Override
			protected void onSuccess(Boolean removed) {
				onSuccess.run();
			}
		}.execute();
	}
}
