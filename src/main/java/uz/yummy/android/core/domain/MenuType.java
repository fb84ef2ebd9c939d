/*
 * Reads a dish type from JSON. A missing id becomes 0 and missing names become empty; a null
 * object is not allowed.
 */
package uz.yummy.android.core.domain;

import org.json.JSONObject;

/**
 * Type of dish (a menu filter).
 */
public class MenuType {

    private long id;
    private String name;
    private String name_ru;

    public MenuType(JSONObject js) {
        id = js.optLong("id");
        name = js.optString("name");
        name_ru = js.optString("name_ru");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_ru() {
        return name_ru;
    }
}
