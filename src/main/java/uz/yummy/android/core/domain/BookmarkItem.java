/*
 * Bookmark record built from server JSON and serialized back into a small JSON string. The JSON
 * constructor fills id, date, display name, image URL and a nested Place. getJson sends only the
 * id, the place's pid and the bookmark flag; the JSON constructor never sets that flag, so it
 * comes from setBookmark.
 */
package uz.yummy.android.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkItem {

    private String id;
    private long date;
    private Place place;
    private String displayName;
    private String profileImgUrl;
    private Boolean bookmark;

    public BookmarkItem(){}

    public BookmarkItem(JSONObject json) {
        date = json.optLong("date");
        displayName = json.optString("displayName");
        // The image key read here is profileImgURL, unlike the profileImgUrl key that CheckIn
        // reads.
        profileImgUrl = json.optString("profileImgURL");
        place = new Place(json.optJSONObject("place"));
        id = json.optString("id");
    }

    /**
     * putOpt skips null values, so a null id or bookmark is left out of the output rather than
     * written as null. place must be non-null, or the getPid call throws NullPointerException.
     */
    public String getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("id", id);
        json.putOpt("place", place.getPid());
        json.putOpt("bookmark", bookmark);
        return json.toString();
    }
    public Boolean getBookmark() {
        return bookmark;
    }

    public long getDate() {
        return date;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public Place getPlace() {
        return place;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public void setBookmark(Boolean bookmark) {
        this.bookmark = bookmark;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }
}
