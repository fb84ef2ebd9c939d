/*
 * Check-in record parsed from server JSON, with a nested Place and an id it builds itself. The id
 * is not read from JSON but made from the date and the place pid, so CheckInPager's key depends on
 * both.
 */
package uz.yummy.android.core.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckIn implements Serializable {
	private String id;
	private long date;
	private Place place;
	private String displayName;
	private String profileImgUrl;

	public CheckIn(JSONObject json) {
		date = json.optLong("date");
		displayName = json.optString("displayName");
		profileImgUrl = json.optString("profileImgUrl");
		place = new Place(json.optJSONObject("place"));
		// For example, date 1400 with pid p7 gives the id "1400_p7".
		id = date + "_" + place.getPid();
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
