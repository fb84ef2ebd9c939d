package uz.yummy.android.core.domain;

import org.json.JSONObject;

/**
 * Gift that points buy. The status constants are the values of PointItem's status. A null JSON
 * object leaves every field null.
 */
public class Gift {

    public static final String AVAILABLE = "AVAILABLE";
    public static final String AVAILABLE_PURCHASED = "AVAILABLE_PURCHASED";
    public static final String NOT_AVAILABLE = "NOT_AVAILABLE";

    private String id;
    private String name;
    private String desc;
    private String url;

    public Gift(JSONObject js) {
        if (js != null) {
            id = js.optString("id");
            name = js.optString("name");
            desc = js.optString("desc");
            url = js.optString("url");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
