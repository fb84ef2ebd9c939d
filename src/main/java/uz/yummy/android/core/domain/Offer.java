/*
 * Maps one offer object from a JSON response into fields, keeping its name and image URL in the
 * fields inherited from SectionItem, and builds a one-line address from its four place parts. The
 * constructor reads each key once. Missing keys fall back to the org.json defaults: empty text, 0,
 * false or NaN. optString renders a JSON null as the text "null", and the constructor turns that
 * back into a Java null for the image URL and the address parts. The remaining methods are plain
 * accessors.
 */
package uz.yummy.android.core.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Offer extends SectionItem implements Serializable {

    private String place;
    private String description;
    private double avgRating;
    private long reviews;
    private Double latitude;
    private Double longitude;
    private String placeStreet;
    private String placeRegion;
    private String placeCity;
    private String placeCountry;
    /**
     * This flag is not read from JSON, so it is false after construction until setFirstItem
     * changes it.
     */
    private boolean firstItem;

    /**
     * js must not be null, since every field is read through it; no single key is required.
     */
    public Offer(JSONObject js) {
        place = js.optString("place");
        name = js.optString("name");
        description = js.optString("description");
        // No fallback is passed, so an absent or non-numeric avgRating becomes NaN rather than 0.
        avgRating = js.optDouble("avgRating");
        reviews = js.optLong("reviews");
        imgUrl = js.optString("imageURL");

        // Turning the text "null" back into null lets callers test for null; an absent key still
        // leaves an empty string.
        if ("null".equals(imgUrl)) {
            imgUrl = null;
        }

        // An absent or null "location" object, or absent or non-numeric coordinates, become NaN.
        JSONObject location = js.optJSONObject("location");
        if (location == null) {
            location = new JSONObject();
        }

        latitude = location.optDouble("latitude");
        longitude = location.optDouble("longitude");

        placeStreet = js.optString("placeStreet");

        if ("null".equals(placeStreet)) {
            placeStreet = null;
        }

        placeRegion = js.optString("placeRegion");

        if ("null".equals(placeRegion)) {
            placeRegion = null;
        }

        placeCity = js.optString("placeCity");

        if ("null".equals(placeCity)) {
            placeCity = null;
        }

        placeCountry = js.optString("placeCountry");

        if ("null".equals(placeCountry)) {
            placeCountry = null;
        }
    }

    /**
     * Joins the non-empty parts in the order street, region, city, country. It puts ", " after
     * each of the first three that is present and nothing after country. TextUtils.isEmpty skips
     * null and empty parts alike. Example: street "A", region null, city "C" and country "D" give
     * "A, C, D". If all four are empty, the result is an empty string.
     */
    public String getFullAddress() {
        String address = "";

        if (!TextUtils.isEmpty(getPlaceStreet())) {
            address += getPlaceStreet() + ", ";
        }

        if (!TextUtils.isEmpty(getPlaceRegion())) {
            address += getPlaceRegion() + ", ";
        }

        if (!TextUtils.isEmpty(getPlaceCity())) {
            address += getPlaceCity() + ", ";
        }

        if (!TextUtils.isEmpty(getPlaceCountry())) {
            address += getPlaceCountry();
        }

        return address;
    }

    public double getAvgRating() {
        return avgRating;
    }

    public String getDescription() {
        return description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPlace() {
        return place;
    }

    public long getReviews() {
        return reviews;
    }

    public void setAvgRating(double avgRating) {
        this.avgRating = avgRating;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setReviews(long reviews) {
        this.reviews = reviews;
    }

    public String getPlaceStreet() {
        return placeStreet;
    }

    public void setPlaceStreet(String placeStreet) {
        this.placeStreet = placeStreet;
    }

    public String getPlaceRegion() {
        return placeRegion;
    }

    public void setPlaceRegion(String placeRegion) {
        this.placeRegion = placeRegion;
    }

    public String getPlaceCity() {
        return placeCity;
    }

    public void setPlaceCity(String placeCity) {
        this.placeCity = placeCity;
    }

    public String getPlaceCountry() {
        return placeCountry;
    }

    public void setPlaceCountry(String placeCountry) {
        this.placeCountry = placeCountry;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }
}
