/*
 * Drives the log-in, registration, social log-in, password recovery and log-out screens under
 * Robolectric, with network calls going to YummyApiServer. Each test builds its activities, types
 * into views by id and clicks. It then polls with waitUntil until the background work shows a
 * result: the screen finishing, a toast's text or a view turning visible. Screens started for a
 * result are built separately, so their result is passed back by hand with receiveResult. Outcomes
 * are read from the AccountManager's accounts of type "uz.yummy.android" and from the user that
 * PreferenceUtils stores.
 */
package uz.yummy.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uz.yummy.android.TestUtil.waitUntil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import uz.yummy.android.R;
import uz.yummy.android.TestUtil;
import uz.yummy.android.YummyTestRunner;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.service.UserService;
import uz.yummy.android.ui.HomeActivity;
import uz.yummy.android.util.Constants;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.stub.api.YummyApiServer;

/**
 * Log-in, registration, social log-in, password recovery and log-out through the screens
 * and the stand-in server.
 */
@RunWith(YummyTestRunner.class)
public class AccountsTest {

	/**
	 * JUnit makes a new instance for each test, so these fields are fetched again for every test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AccountManager manager = AccountManager.get(app);

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Gives the first account of the app's type, or null when there is none; logOut relies on the
	 * null after logging out.
	 */
	private Account account() {
		Account[] accounts = manager.getAccountsByType("uz.yummy.android");
		return accounts.length == 0 ? null : accounts[0];
	}

	/**
	 * setup() runs the whole lifecycle up to a visible, resumed screen.
	 */
	private static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in with e-mail and password; true if the screen closed with an account. */
	private static boolean logIn(LoginActivity login, String email, String password) throws Exception {
		type(login, R.id.et_login, email);
		type(login, R.id.et_password, password);
		// Clears the last toast so that the wait below can't stop on a toast from an earlier
		// attempt.
		ShadowToast.reset();
		login.findViewById(R.id.btLogin).performClick();
		// Stops on either outcome: the screen closing on success, or any toast, which is how a
		// refused log-in shows.
		waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		// A toast with the screen still open gives false.
		return login.isFinishing();
	}

	@Test
	public void emailLogIn() throws Exception {
		LoginActivity login = login();
		View button = login.findViewById(R.id.btLogin);
		// An address without "@" keeps the button disabled even with a password typed.
		type(login, R.id.et_login, "aziz.yummy.test");
		type(login, R.id.et_password, "secret12");
		assertFalse(button.isEnabled());
		type(login, R.id.et_login, "aziz@yummy.test");
		assertTrue(button.isEnabled());

		// The wrong password shows a toast and leaves the screen open.
		assertFalse(logIn(login, "aziz@yummy.test", "wrong12"));
		// the server's message comes first
		waitUntil(() -> app.getString(R.string.invalid_login_or_password).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(logIn(login, "aziz@yummy.test", "secret12"));
		// The account is named by the e-mail, and "u1" is the id the server gives this user.
		assertEquals("aziz@yummy.test", account().name);
		assertEquals("u1", PreferenceUtils.getUser().getId());
		// the injected services send the stored account's token
		assertEquals("u1", RoboGuice.getInjector(app).getInstance(UserService.class).getProfile().getId());
	}

	@Test
	public void register() throws Exception {
		LoginActivity login = login();
		// The register button starts RegistrationActivity for a result; its intent is taken and
		// the screen is built from it to be driven here.
		login.findViewById(R.id.btnRegister).performClick();
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, started).setup().get();
		View button = reg.findViewById(R.id.btn_register);
		type(reg, R.id.et_email, "register@yummy.test");
		type(reg, R.id.et_password, "short");
		// "shorT" differs from "short" only in case, and the button still stays disabled.
		type(reg, R.id.et_retype_password, "shorT");
		assertFalse(button.isEnabled());
		type(reg, R.id.et_retype_password, "short");
		// Matching but too-short passwords are refused on the spot with a toast, before any
		// request.
		button.performClick();
		assertEquals(app.getString(R.string.min_pwd_length), ShadowToast.getTextOfLatestToast());

		type(reg, R.id.et_password, "long1234");
		type(reg, R.id.et_retype_password, "long1234");
		button.performClick();
		waitUntil(reg::isFinishing);
		// Hands the registration's result to the log-in screen, which then closes and keeps the
		// new account.
		shadowOf(login).receiveResult(started, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals("register@yummy.test", account().name);
	}

	@Test
	public void socialLogIn() throws Exception {
		LoginActivity login = login();
		// The Facebook button starts WebLoginActivity with the sign-in address as an extra.
		login.findViewById(R.id.btnFb).performClick();
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(Constants.FACEBOOK_LOGIN_URL, started.getStringExtra(WebLoginActivity.SOCIAL_LOGIN_URL));
		WebLoginActivity web = Robolectric.buildActivity(WebLoginActivity.class, started).setup().get();

		// play the page: the sign-in service leads back to the app with the token
		String back = HttpRequest.post(Constants.FACEBOOK_LOGIN_URL).followRedirects(false).location();
		WebView view = (WebView) web.findViewById(R.id.webLoginView);
		// Handing that address to the WebViewClient's onPageStarted is enough for the screen to
		// read the token and close.
		shadowOf(view).getWebViewClient().onPageStarted(view, back, null);
		assertTrue(web.isFinishing());
		shadowOf(login).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		// The log-in screen closes only after its own request ends, hence the wait.
		waitUntil(login::isFinishing);
		assertEquals("social", account().name);
		// The token kept as the account password is the text after "code=": for "...?code=abc",
		// indexOf + 5 skips the five characters of "code=" and leaves "abc".
		assertEquals(back.substring(back.indexOf("code=") + 5), manager.getPassword(account()));
	}

	@Test
	public void socialLogInTakesTheCodeAloneFromTheAddress() throws Exception {
		Intent intent = new Intent(app, WebLoginActivity.class)
				.putExtra(WebLoginActivity.SOCIAL_LOGIN_URL, Constants.FACEBOOK_LOGIN_URL);
		// One case has another parameter after the code, and one has the code inside a fragment;
		// both must give "t1".
		for (String back : new String[] { "?code=t1&state=2", "#/home?code=t1" }) {
			// A fresh screen for each address, since each run closes it.
			WebLoginActivity web = Robolectric.buildActivity(WebLoginActivity.class, intent).setup().get();
			WebView view = (WebView) web.findViewById(R.id.webLoginView);
			shadowOf(view).getWebViewClient().onPageStarted(view, Constants.APP_DOMAIN + "/main/Application.html" + back, null);
			assertEquals("t1", shadowOf(web).getResultIntent().getStringExtra("sessionId"));
		}
	}

	@Test
	public void recoverPassword() throws Exception {
		// a user of its own: the server keeps its state for the whole run
		TestUtil.api("registerUser", "{\"email\":\"recover@yummy.test\",\"password\":\"first12\",\"confirmPassword\":\"first12\"}", null);
		RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
		View next = recover.findViewById(R.id.btn_next);
		type(recover, R.id.et_email, "recover@yummy.test");
		// The first step sends the e-mail; the server puts the secret it sends into that address's
		// outbox.
		next.performClick();
		View secret = recover.findViewById(R.id.et_secret);
		// the next step takes input once its progress dialog is gone
		waitUntil(() -> secret.getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
		// The secret is read from the server's outbox for that address.
		type(recover, R.id.et_secret, YummyApiServer.outbox("recover@yummy.test"));
		next.performClick();
		View password = recover.findViewById(R.id.et_password);
		waitUntil(() -> password.getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
		type(recover, R.id.et_password, "second12");
		next.performClick();
		waitUntil(recover::isFinishing);
		User user = (User) shadowOf(recover).getResultIntent().getSerializableExtra("user");
		assertEquals("recover@yummy.test", user.getEmail());

		// The old password must now fail and the new one succeed, each on a fresh log-in screen.
		assertFalse(logIn(login(), "recover@yummy.test", "first12"));
		assertTrue(logIn(login(), "recover@yummy.test", "second12"));
	}

	@Test
	public void logOut() throws Exception {
		// Stores a signed-in account before the home screen is built.
		TestUtil.signIn("aziz@yummy.test", "secret12");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The side menu's adapter is set only after loading, hence both waits.
		TestUtil.waitForLoad(home.getCatListFragment());
		ListView menu = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame)
				.getView().findViewById(R.id.listView);
		waitUntil(() -> menu.getAdapter() != null);
		// the log out entry is the last one
		int last = menu.getAdapter().getCount() - 1;
		// performItemClick needs a row view, so the adapter builds one for the last position.
		menu.performItemClick(menu.getAdapter().getView(last, null, menu), last, last);
		waitUntil(home::isFinishing);
		// Log-out removes the account and leaves a stored user whose id is "".
		assertNull(account());
		assertEquals("", PreferenceUtils.getUser().getId());
	}
}
