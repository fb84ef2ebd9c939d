package uz.yummy.android.core.client;

import android.os.Build;
import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;

import uz.yummy.android.core.service.UdidProvider;
import uz.yummy.android.util.Constants;

abstract public class YummyClient implements Constants {

	private String username;
	private String password;
	private String sessionToken;
	final UdidProvider udidProvider;

	public UdidProvider getUdidProvider() {
		return udidProvider;
	}

	public YummyClient(UdidProvider udidProvider) {
		this.udidProvider = udidProvider;
	}

	static {
		// Keep-alive is disabled on API level 8 and older
		if (Build.VERSION.SDK_INT <= 8) { 
			HttpRequest.keepAlive(false);
        } 		   
	}

	public void updateSessionTimeout() {
	}

	public HttpRequest configureRequest(HttpRequest request) {
		// Timeouts are in milliseconds: TIMEOUT (30 * 1000) gives 30 seconds for connecting and
		// 30 for reading.
		request.connectTimeout(TIMEOUT);
		request.readTimeout(TIMEOUT);

		request.userAgent("yummy-mobile-android-v1");
		request.accept("application/json");

		// The token header is added only when a non-empty token has been set.
		if (!TextUtils.isEmpty(sessionToken)) {
			request.header("x_token_yummy", sessionToken);
		}

		// Only POST and PUT are marked as sending JSON; other methods get no content type.
		if (isPostOrPut(request)) {
			request.contentType("application/json");
		}

		return request;
	}

	/**
	 * Method names are compared exactly, so they must be upper case.
	 */
	private boolean isPostOrPut(HttpRequest request) {
		return request.getConnection().getRequestMethod().equals("POST") ||
				request.getConnection().getRequestMethod().equals("PUT");
	}

	/**
	 * Set credentials to use for all requests
	 *
	 * @param usr
	 * @param pwd
	 * @return this client
	 */
	public YummyClient setCredentials(String usr, String pwd) {
		username = usr;
		password = pwd;
		return this;
	}
	
	/**
	 * Set sessionToken
	 * 
	 * @param token
	 */
	public void setSessionToken(String token) {
		this.sessionToken = token;
	}
}
