/*
 * Reads a poll question from JSON with its names in two languages and any rating already given; it
 * is Serializable.
 */
package uz.yummy.android.core.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Quick poll question of a category. Rating is the user's answer, 0 while unanswered.
 */
public class QuickPoll implements Serializable {

    private String id;
    private String name;
    private String name_ru;
    private int rating;

    public QuickPoll(JSONObject js) {
        id = js.optString("id");
        name = js.optString("name");
        name_ru = js.optString("name_ru");
        // A missing rating reads as 0, the same value as unanswered.
        rating = js.optInt("rating");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_ru() {
        return name_ru;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Stores any int, with no range check.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }
}
