package uz.yummy.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import uz.yummy.android.util.Constants;

/**
 * Shared steps of the tests: waiting for the app's background work, the device's location, and
 * a signed-in user.
 */
public class TestUtil {

	/**
	 * Runs the main looper until the condition holds; loaders and tasks work on real threads.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not met in time");
	}

	/**
	 * Gives the device a fresh GPS fix.
	 */
	public static void setDeviceLocation(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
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
