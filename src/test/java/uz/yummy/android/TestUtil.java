package uz.yummy.android;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import uz.yummy.android.util.Constants;

/**
 * Shared steps of the tests that run the app's screens against the stand-in server.
 */
public final class TestUtil {

	private TestUtil() {
	}

	/**
	 * Runs the main looper until the condition holds, while loaders and tasks work on their own
	 * threads; fails after 10 s.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting");
			Thread.sleep(10);
		}
	}

	/**
	 * Signs in at the server and adds the account as LoginActivity does: the token goes in the
	 * user data under authtoken.
	 */
	public static Account signIn(String email, String password) throws Exception {
		String body = HttpRequest.post(Constants.API_URL_USER_LOGIN).contentType("application/json")
				.send(new JSONObject().put("login", email).put("password", password).toString()).body();
		Bundle userData = new Bundle();
		userData.putString(AccountManager.KEY_AUTHTOKEN, new JSONObject(body).getString("code"));
		Account account = new Account(email, "uz.yummy.android");
		AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, password, userData);
		return account;
	}
}
