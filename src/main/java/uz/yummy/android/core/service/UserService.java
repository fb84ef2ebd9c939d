/*
 * Sends the user's account, review, bookmark, check-in, new-place and order actions to the server
 * with HttpRequest. In every method the shared client configures the request before any body is
 * written. Bodies are JSON text, form fields or Gson output. Results come back as the request
 * itself for the caller to read, a Boolean from ok(), or a parsed ResponseResult or SimpleResult.
 * Review, bookmark and check-in results pass their bonus to PreferenceUtils.updatePoints, and a
 * successful profile update refreshes the client's session timeout.
 */
package uz.yummy.android.core.service;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uz.yummy.android.core.client.YummyClient;
import uz.yummy.android.core.domain.BookmarkItem;
import uz.yummy.android.core.domain.Order;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.QuickPoll;
import uz.yummy.android.core.domain.ResponseResult;
import uz.yummy.android.core.domain.Review;
import uz.yummy.android.core.domain.SimpleResult;
import uz.yummy.android.core.domain.User;
import uz.yummy.android.core.domain.UserCheckIn;
import uz.yummy.android.util.PreferenceUtils;

public class UserService extends YummyService {

	/**
	 * The base constructor rejects a null client, so every method here may use client without a
	 * null check.
	 */
	public UserService(YummyClient client) {
		super(client);
	}

	/**
	 * @param user
	 * @return reg result
	 */
	public HttpRequest register(final User user) {
		HttpRequest req = null;

		JSONObject js = new JSONObject();
		try {
			js.put("firstname", user.getFirstName());
			js.put("lastname", user.getLastName());
			js.put("email", user.getEmail());
			js.put("password", user.getPassword());
			// confirmPassword repeats the same password, so the two values sent always match.
			js.put("confirmPassword", user.getPassword());
		} catch (JSONException e1) {
			// A JSONException is only printed, so the request still goes out with whatever fields
			// were added before it.
			e1.printStackTrace();
		}

		String body = js.toString();

		// The returned request has already sent its body; the caller reads its status and body.
		req = HttpRequest.post(API_URL_USER_REGISTER);
		client.configureRequest(req);
		req.send(body);

		return req;
	}

	/**
	 * @param user
	 * @param password
	 * @return true if success
	 */
	public Boolean changePassword(User user, final String password,
			final String oldPassword) {
		// Fields are sent form-encoded, and the user's current first and last names go along with
		// both passwords.
		Map<String, String> data = new HashMap<String, String>();
		data.put("oldPassword", oldPassword);
		data.put("password", password);
		data.put("firstName", user.getFirstName());
		data.put("lastName", user.getLastName());

		HttpRequest req = HttpRequest.post("");
		client.configureRequest(req);
		req.form(data);

		// True only for HTTP 200; the response body is never read.
		return req.ok();
	}

	/**
	 * @param user
	 * @return true if success; the session timeout is refreshed then
	 */
	public boolean update(User user) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		data.put("firstName", user.getFirstName());
		data.put("lastName", user.getLastName());

		HttpRequest req = HttpRequest.post("");
		client.configureRequest(req);
		req.form(data);

		// The session timeout is refreshed only on HTTP 200; any other status leaves it unchanged.
		if (req.ok()) {
			client.updateSessionTimeout();
			return true;
		}
		return false;
	}

	/**
	 * Step 0 sends the email, step 1 the secret and step 2 the new password, each along with step
	 * itself. For example, passwordRecovery(1, "abc") posts step=1 and secret=abc, while any other
	 * step posts step alone. The caller reads the outcome from the returned request.
	 */
	public HttpRequest passwordRecovery(int step, final String value) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("step", step);

		switch (step) {
		case 0:
			data.put("email", value);
			break;
		case 1:
			data.put("secret", value);
			break;
		case 2:
			data.put("password", value);
			break;
		}

		HttpRequest req = HttpRequest.post(API_URL_USER_PASSWORD_RECOVERY);
		client.configureRequest(req);
		req.form(data);
		return req;
	}

	public User getProfile() {
		// The current time in the query string makes each URL differ, so no HTTP cache can answer
		// with an earlier profile.
		HttpRequest req = HttpRequest.get(API_URL_USER_PROFILE + "?"
				+ System.currentTimeMillis());

		client.configureRequest(req);

		if (req.ok()) {
			try {
				// optString returns "" for a missing key, so absent fields become empty strings
				// rather than null.
				JSONObject jsonObject = new JSONObject(req.body());
				User userInfo = new User();
				userInfo.setId(jsonObject.optString("id"));
				String lastName = jsonObject.optString("lastName");
				// A JSON null read through optString arrives as the text "null", which is turned
				// back into a real null here.
				if ("null".equals(lastName))
					lastName = null;
				userInfo.setLastName(lastName);
				String firstName = jsonObject.optString("firstName");
				if ("null".equals(firstName))
					firstName = null;
				userInfo.setFirstName(firstName);
				String disName = jsonObject.optString("displayName");
				// "null null" is the form displayName takes when both name parts were null, so it
				// is cleared too.
				if ("null".equals(disName) || "null null".equals(disName))
					disName = null;
				userInfo.setDisplayName(disName);
				userInfo.setProfileImgUrl(jsonObject.optString("profileImgURL"));
				return userInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null means a non-200 status or a body that is not a JSON object.
		return null;
	}

	public HttpRequest authorize(final String name, final String password)
			throws IOException {
		JSONObject js = new JSONObject();
		try {
			js.put("login", name);
			js.put("password", password);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String body = js.toString();

		HttpRequest req = HttpRequest.post(API_URL_USER_LOGIN);
		client.configureRequest(req);
		req.send(body);
		return req;
	}

	public ResponseResult updateReview(Review data) {
		JSONObject js = new JSONObject();

		try {
			// Both branches send id, rating, comment and place; only the question branch adds
			// reviewQuestions and questionList.
			if (!data.isReviewQuestions()) {
				// id is sent only when non-empty, so a review without an id goes out with no id
				// field.
				if (!TextUtils.isEmpty(data.getId())) {
					js.put("id", data.getId());
				}
				// Double.intValue truncates, so a rating of 4.7 is sent as 4.
				js.put("rating", Double.valueOf(data.getRating()).intValue());
				js.put("comment", data.getComment());
				js.put("place", data.getPlace().getPid());
			} else {
				if (!TextUtils.isEmpty(data.getId())) {
					js.put("id", data.getId());
				}
				js.put("rating", Double.valueOf(data.getRating()).intValue());
				js.put("comment", data.getComment());
				js.put("place", data.getPlace().getPid());
				js.put("reviewQuestions", data.isReviewQuestions());

				JSONArray questions = new JSONArray();
				// Each poll question becomes an object holding its id, name and rating, in list
				// order.
				for (QuickPoll question : data.getQuestionList()) {
					JSONObject q = new JSONObject();

					q.put("id", question.getId());
					q.put("name", question.getName());
					q.put("rating", question.getRating());

					questions.put(q);
				}

				js.put("questionList", questions);
			}

		} catch (JSONException e1) {
			// Null means the body could not be built; a failed request instead yields the ERROR
			// result below.
			return null;
		}

		HttpRequest req = HttpRequest.post(API_URL_USER_REVIEW);
		client.configureRequest(req);
		req.send(js.toString());

		if (req.ok()) {
			ResponseResult result = null;
			try {
				JSONObject object = new JSONObject(req.body());
				result = new ResponseResult(object);
				// The bonus from a parsed response goes to PreferenceUtils.updatePoints before the
				// result is returned.
				PreferenceUtils.updatePoints(result.getBonus());
				return result;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Reached on a non-200 status or an unparsable body, so callers always receive a result
		// whose status they can test.
		ResponseResult chkResponse = new ResponseResult();
		chkResponse.setStatus("ERROR");
		chkResponse.setMessage("Error");
		return chkResponse;
	}

	public ResponseResult bookmarkPlace(BookmarkItem data) {

		// This error result is returned unless the request succeeds and its body parses.
		ResponseResult chkResponse = new ResponseResult();
		chkResponse.setStatus("ERROR");
		chkResponse.setMessage("Error");

		JSONObject js = new JSONObject();

		try {
			js.put("bookmark", data.getBookmark());
			js.put("place", data.getPlace().getPid());
		} catch (JSONException e1) {
			return null;
		}

		HttpRequest req = HttpRequest.post(API_URL_USER_BOOKMARK);
		client.configureRequest(req);
		req.send(js.toString());

		if (req.ok()) {
			try {
				JSONObject object = new JSONObject(req.body());
				chkResponse = new ResponseResult(object);
				PreferenceUtils.updatePoints(chkResponse.getBonus());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return chkResponse;
	}

	public Boolean deleteBookmark(BookmarkItem data) throws JSONException {
		HttpRequest req = HttpRequest.post(API_URL_USER_DELETE_BOOKMARK);
		client.configureRequest(req);
		// The body comes from data.getJson(), and any JSONException it throws reaches the caller.
		req.send(data.getJson());
		return req.ok();
	}

	public ResponseResult checkInPlace(UserCheckIn data) {
		HttpRequest req = HttpRequest.post(API_URL_USER_CHECKIN);
		client.configureRequest(req);
		// Gson writes every serializable field of the check-in as the request body.
		req.send(gson.toJson(data));
		if (req.ok()) {
			ResponseResult chkResponse = null;
			try {
				JSONObject object = new JSONObject(req.body());
				chkResponse = new ResponseResult(object);
				PreferenceUtils.updatePoints(chkResponse.getBonus());
				return chkResponse;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ResponseResult chkResponse = new ResponseResult();
		chkResponse.setStatus("ERROR");
		chkResponse.setMessage("Error");
		return chkResponse;
	}

	public SimpleResult createPlace(Place data) throws JSONException {
		JSONObject js = new JSONObject();

		try {
			// Name, category and coordinates are always sent; each field after them is added only
			// when non-empty.
			js.put("name", data.getName());
			js.put("categoryId", data.getCategoryId());
			js.put("longitude", data.getLongitude());
			js.put("latitude", data.getLatitude());
			if (!TextUtils.isEmpty(data.getAbout())) {
				js.put("about", data.getAbout());
			}
			if (!TextUtils.isEmpty(data.getDescription())) {
				js.put("description", data.getDescription());
			}
			if (!TextUtils.isEmpty(data.getPhone())) {
				js.put("phone", data.getPhone());
			}
			if (!TextUtils.isEmpty(data.getOpeningHrs())) {
				// The opening hours go out under the key workTime.
				js.put("workTime", data.getOpeningHrs());
			}
			if (!TextUtils.isEmpty(data.getEmail())) {
				js.put("email", data.getEmail());
			}
			if (!TextUtils.isEmpty(data.getCountry())) {
				js.put("country", data.getCountry());
			}
			if (!TextUtils.isEmpty(data.getRegion())) {
				js.put("region", data.getRegion());
			}

			if (!TextUtils.isEmpty(data.getCity())) {
				js.put("city", data.getCity());
			}

			if (!TextUtils.isEmpty(data.getStreet())) {
				js.put("street", data.getStreet());
			}

		} catch (JSONException e1) {
			return null;
		}

		HttpRequest req = HttpRequest.post(API_URL_USER_SAVE_PLACE);
		client.configureRequest(req);
		req.send(js.toString());

		if (req.ok()) {
			// A body that is not valid JSON throws JSONException to the caller, whereas a non-200
			// status gives null.
			JSONObject object = new JSONObject(req.body());
			return new SimpleResult(object);
		} else {
			return null;
		}
	}

	public SimpleResult userReviewVote(Review data) throws JSONException {

		JSONObject js = new JSONObject();
		try {
			js.put("id", data.getId());
			js.put("liked", data.isLiked());
		} catch (JSONException e1) {
			return null;
		}

		HttpRequest req = HttpRequest.post(API_URL_USER_REVIEW_VOTE);
		client.configureRequest(req);
		req.send(js.toString());

		if (req.ok()) {
			JSONObject object = new JSONObject(req.body());
			return new SimpleResult(object);
		} else {
			return null;
		}

	}

	public SimpleResult createOrder(Order data) throws JSONException {
		HttpRequest req = HttpRequest.post(API_URL_ORDERS_SAVE);
		client.configureRequest(req);
		req.send(gson.toJson(data));
		if (req.ok()) {
			JSONObject object = new JSONObject(req.body());
			return new SimpleResult(object);
		} else {
			return null;
		}
	}
}
