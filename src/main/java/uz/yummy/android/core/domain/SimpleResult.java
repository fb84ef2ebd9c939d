package uz.yummy.android.core.domain;

import org.json.JSONObject;

/**
 * Reply of a write: status ("success" in any case), message, and code (e.g. the new place's id).
 */
public class SimpleResult {

    private String status;
    private String message;
    private String code;

    public SimpleResult(JSONObject js) {
        status = js.optString("status");
        message = js.optString("message");
        code = js.optString("code");
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
