/*
 * Location suggestion parsed from JSON, with type, id, name, city, country and detail strings. The
 * JSON constructor turns the literal text "null" into a real null for every field except type.
 * getLoc joins city and country into one display string.
 */
package uz.yummy.android.core.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LocItem  implements Serializable {

	private String type;
	private String id;
	private String name;
	private String city;
	private String country;
	private String detailed;

	public LocItem(JSONObject js) {
		type = js.optString("type");
		id = js.optString("id");
		// optString returns the text "null" for a JSON null value, hence this check. A missing key
		// gives an empty string, and that is kept as it is.
		if ("null".equals(id)) {
			id = null;
		}
		name = js.optString("name");
		if ("null".equals(name)) {
			name = null;
		}
		city = js.optString("city");
		if ("null".equals(city)) {
			city = null;
		}
		country = js.optString("country");
		if ("null".equals(country)) {
			country = null;
		}
		detailed = js.optString("detailed");
		if ("null".equals(detailed)) {
			detailed = null;
		}
	}

	public LocItem(){} 

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDetailed() {
		return detailed;
	}

	public void setDetailed(String detailed) {
		this.detailed = detailed;
	}

	public String getLoc() {
		// For example, city A with country B gives "A,B" with no space. City A alone gives "A,"
		// with a trailing comma, and neither field gives an empty string.
		String desc = "";
		if (!TextUtils.isEmpty(getCity())) {
			desc = getCity() + ",";
		}
		if (!TextUtils.isEmpty(getCountry())) {
			desc+=  getCountry();
		}
		return desc;
	}
}
