package uz.yummy.android.core.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Currency of a place or an order. A null JSON object leaves the code null.
 */
public class Currency implements Serializable {

    private String code;

    public Currency(JSONObject js) {
        if (js != null) {
            code = js.optString("code");
        }
    }

    public String getCode() {
        return code;
    }
}
