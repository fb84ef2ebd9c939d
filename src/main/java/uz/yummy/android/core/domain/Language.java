/*
 * Language choice with a numeric id, a name and a code, built either directly or from JSON.
 * toString returns the name, so a Language shows as its name wherever it is turned into text.
 */
package uz.yummy.android.core.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class Language implements Serializable {
	private Integer id;
	private String name;
	private String code;

	public Language(Integer id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public Language(JSONObject json) {
		// optInt yields 0 for a missing or non-numeric id, so id is never null after JSON parsing.
		id = json.optInt("id");
		name = json.optString("name");
		code = json.optString("code");

	}

	public String getCode() {
		return code;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
