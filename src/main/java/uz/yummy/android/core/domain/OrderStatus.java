package uz.yummy.android.core.domain;

import org.json.JSONObject;

/**
 * Status of an order in two languages. A null JSON object leaves both names null.
 */
public class OrderStatus {

    private String name;
    private String name_ru;

    public OrderStatus(JSONObject js) {
        if (js != null) {
            name = js.optString("name");
            name_ru = js.optString("name_ru");
        }
    }

    public String getName() {
        return name;
    }

    public String getName_ru() {
        return name_ru;
    }
}
