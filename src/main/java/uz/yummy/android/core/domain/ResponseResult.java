package uz.yummy.android.core.domain;

import org.json.JSONObject;

/**
 * Result of a user action. Status is "SUCCESS" or "ERROR"; bonus is the points it earned or cost,
 * 0 when the reply names none.
 */
public class ResponseResult {

    private String status;
    private String message;
    private long bonus;

    public ResponseResult() {
    }

    public ResponseResult(JSONObject js) {
        status = js.optString("status");
        message = js.optString("message");
        bonus = js.optLong("bonus");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getBonus() {
        return bonus;
    }
}
