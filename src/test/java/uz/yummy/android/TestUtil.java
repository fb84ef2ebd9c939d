package uz.yummy.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import roboguice.RoboGuice;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.util.PreferenceUtils;

/**
 * Shared steps of the tests: waiting for the app's background work, the device's location, and
 * a signed-in user.
 */
public class TestUtil {

	/**
	 * Runs the main looper until the condition holds; loaders and tasks work on real threads.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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
	 * Waits until the fragment's loaders have delivered, so that a test acts on a loaded screen.
	 */
	public static void waitForLoad(Fragment fragment) throws Exception {
		waitUntil(() -> !fragment.getLoaderManager().hasRunningLoaders());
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
	 * Signs the user in at the server through the app's UserService, stores the account the way
	 * LoginActivity does (in place of any earlier one) and the user's profile; gives the token.
	 */
	public static String signIn(String email, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Account account : AccountManager.get(app).getAccountsByType("uz.yummy.android")) {
			AccountManager.get(app).removeAccountExplicitly(account);
		}
		UserService service = RoboGuice.getInjector(app).getInstance(UserService.class);
		String token = new JSONObject(service.authorize(email, password).body()).getString("code");
		Bundle data = new Bundle();
		data.putString(AccountManager.KEY_AUTHTOKEN, token);
		AccountManager.get(app).addAccountExplicitly(new Account(email, "uz.yummy.android"), password, data);
		PreferenceUtils.saveUser(service.getProfile());
		return token;
	}

	/**
	 * Registers a new user at the server, then signs in as it; gives the token.
	 */
	public static String signInNewUser(String email) throws Exception {
		api("registerUser", new JSONObject().put("email", email).put("password", "secret12")
				.put("confirmPassword", "secret12").put("firstname", "Test").put("lastname", "User").toString(), null);
		return signIn(email, "secret12");
	}

	/**
	 * Posts the JSON to the stand-in server's API call as the user of the token (or none); gives the reply.
	 */
	public static String api(String call, String json, String token) {
		HttpRequest request = HttpRequest.post(System.getProperty("yummy.domain") + "/api/" + call);
		if (token != null)
			request.header("x_token_yummy", token);
		return request.send(json).body();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The device's geocoder, answering with the addresses a test gives */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		public static List<Address> answer;
		/** The thread of the last lookup */
		public static Thread thread;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			thread = Thread.currentThread();
			return answer;
		}
	}
}
