package uz.yummy.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import uz.yummy.android.accounts.AccountUtils;
import uz.yummy.android.accounts.YummyAccount;
import uz.yummy.android.core.client.DefaultClient;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.UdidProvider;
import uz.yummy.android.core.service.UserService;

/**
 * Guice bindings of the app, listed in the string-array roboguice_modules. DataManager and
 * LogoutService are made from their own constructors.
 */
public class YummyModule extends AbstractModule {

	@Override
	protected void configure() {
	}

	/**
	 * Client that sends the session token of the stored account, read again for every request so
	 * a log-in or log-out after injection is seen
	 */
	@Provides
	DefaultClient provideClient(final Application application, UdidProvider udidProvider) {
		return new DefaultClient(udidProvider) {
			@Override
			public HttpRequest configureRequest(HttpRequest request) {
				Account account = AccountUtils.getPasswordAccessibleAccount(application);
				setSessionToken(account == null ? null : new YummyAccount(account,
						AccountManager.get(application)).getSessionToken());
				return super.configureRequest(request);
			}
		};
	}

	@Provides
	UserService provideUserService(DefaultClient client) {
		return new UserService(client);
	}

	@Provides
	PublicService providePublicService(DefaultClient client) {
		return new PublicService(client);
	}
}
