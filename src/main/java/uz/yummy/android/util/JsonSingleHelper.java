/*
 * Turns a JSON failure body into a RequestException: a missing "message" throws JSONException,
 * while a missing "status" becomes 0.
 */
package uz.yummy.android.util;

import org.json.JSONException;
import org.json.JSONObject;

import uz.yummy.android.core.client.RequestException;

/**
 * JSON helper for single object failure responses
 */
public class JsonSingleHelper {

    public static RequestException convertException(final JSONObject jsonObject) throws JSONException {
        String message = jsonObject.getString("message");
        int status = jsonObject.optInt("status");
        return new RequestException(message, status);
    }


}
