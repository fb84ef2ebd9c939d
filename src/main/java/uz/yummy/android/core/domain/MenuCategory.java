/*
 * Reads a category from JSON. A missing id becomes 0 and missing names become empty strings; the
 * object itself must not be null.
 */
package uz.yummy.android.core.domain;

import org.json.JSONObject;

/**
 * Category of a place menu's dishes.
 */
public class MenuCategory {

    private long id;
    private String name;
    private String name_ru;

    public MenuCategory(JSONObject js) {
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
