package uz.yummy.android.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.Executor;

import roboguice.util.RoboAsyncTask;

/**
 * Task that runs as the signed-in Yummy user. When there is no account yet, the account manager
 * asks the user to sign in first (through the account authenticator and LoginActivity) and the
 * task waits for it.
 * 
 * @param <E>
 */
public abstract class AuthenticatedUserTask<E> extends RoboAsyncTask<E> {

	protected AuthenticatedUserTask(final Context context) {
		super(context);
	}

	public AuthenticatedUserTask(final Context context, final Executor executor) {
		super(context, executor);
	}

	/**
	 * Get the account, then run with it. Must not run on the UI thread while no account exists.
	 */
	public E call() throws Exception {
		Account account = AccountUtils.getPasswordAccessibleAccount(getContext());
		if (account == null) {
			Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
			// Blocks until the log-in screen has added the account; cancelling it throws.
			Bundle result = AccountManager.get(getContext())
					.addAccount("uz.yummy.android", null, null, null, activity, null, null)
					.getResult();
			account = new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME),
					"uz.yummy.android");
		}
		return run(account);
	}

	/**
	 * Execute task with an authenticated account
	 * 
	 * @param account
	 * @return result
	 * @throws Exception
	 */
	protected abstract E run(Account account) throws Exception;
}
