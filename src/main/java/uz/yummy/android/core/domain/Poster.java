/*
 * Reads a place's poster from JSON: its text fields, a whole-number price and a list of photo
 * strings.
 */
package uz.yummy.android.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Poster of a place: an offer with a whole-number price and its photos.
 */
public class Poster {

    private String id;
    private String name;
    private String description;
    private long price;
    private List<String> photos = new ArrayList<String>();

    public Poster(JSONObject js) {
        id = js.optString("id");
        name = js.optString("name");
        description = js.optString("description");
        // The "null" that optString gives for a JSON null value becomes an empty description.
        if ("null".equals(description)) {
            description = "";
        }
        // optLong drops any fraction, so 12.9 becomes 12; a missing price gives 0.
        price = js.optLong("price");
        // A missing or non-array photos value leaves the list empty rather than null.
        JSONArray array = js.optJSONArray("photos");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                photos.add(array.optString(i));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getPrice() {
        return price;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getPhotos() {
        return photos;
    }
}
