/*
 * Models a place parsed from a JSON response, together with its offers, and inherits name,
 * category, image URL and numeric id from SectionItem. The JSON constructor reads each key once. A
 * JSON null, which optString renders as "null", becomes a Java null, or an empty string for
 * description. That constructor also builds a Currency and one Offer per array element. The other
 * two constructors leave every parsed field at its Java default. getFullAddress, toString and
 * hashCode are derived from the stored fields; the rest are accessors.
 */
package uz.yummy.android.core.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Place extends SectionItem implements Serializable {
	
    /**
     * Holds the "id" key as text. The JSON constructor does not set the inherited numeric id, so
     * that id stays 0 there.
     */
    private String pid;
    private long categoryId;
    private long subCategoryId;

	private String alias;
	private String description;
	private double avgRating;
	private String street;
	private String region;
	private String city;
	private String country;
	private long reviews;
	private Double distance;
	private Double latitude;
	private Double longitude;
	private String about;
	private String phone;
	private String website;
	private String email;
	private String openingHrs;
	private boolean delivery;
	private boolean takeOut;
	private boolean goodForGroups;
	private boolean halal;
	private boolean giftForReview;
	private boolean giftForCheckIn;
	private boolean giftForBookmark;
	private boolean giftForPhotoUpload;
	private boolean gift;

	/**
	 * This list starts empty and no constructor here fills it, so it changes only through
	 * setImages. The same holds for quickPolls.
	 */
	private List<String> images = new ArrayList<>();
	private List<QuickPoll> quickPolls = new ArrayList<>();
	/**
	 * Only the JSON constructor creates this list, so after Place() or Place(long) getOffers
	 * returns null until setOffers is called.
	 */
	private List<Offer> offers;
	private Currency currency;

	public Place() {
	}
	
	public Place(long id){
		this.id = id;
	}

	/**
	 * js must not be null. Missing keys fall back to empty text, 0, false or NaN, so no key is
	 * required.
	 */
	public Place(JSONObject js) {

		pid = js.optString("id");
        categoryId = js.optLong("categoryId");
        subCategoryId = js.optLong("subCategoryId", 0L);
        category = js.optString("category");
        name = js.optString("name");
		alias = js.optString("alias");
        description = js.optString("description");

        // optString never returns null, so description can be dereferenced here. Unlike the fields
        // below, a JSON null description becomes an empty string, not null.
        if (description.equals("null")) {
			description = "";
		}

		// currency stays null when the key is missing or JSON null.
		if (js.has("currency") && !js.isNull("currency")) {
			currency = new Currency(js.optJSONObject("currency"));
		}
		avgRating = js.optDouble("avgRating", 0);
		// averageRating takes precedence whenever that key exists.
		// {"avgRating":4,"averageRating":3.5} gives 3.5, and a non-numeric averageRating gives 0
		// even when avgRating was 4.
		if (js.has("averageRating")) {
			avgRating = js.optDouble("averageRating", 0);
		}

        street = js.optString("street");

		if ("null".equals(street)) {
			street = null;
		}

		region = js.optString("region");

		if ("null".equals(region)) {
			region = null;
		}

		city = js.optString("city");

		if ("null".equals(city)) {
			city = null;
		}

		country = js.optString("country");

		if ("null".equals(country)) {
			country = null;
		}

		imgUrl = js.optString("imgURL");

		if ("null".equals(imgUrl)) {
			imgUrl = null;
		}

		reviews = js.optLong("reviews");
		// These three have no fallback, so an absent or non-numeric value becomes NaN. Every
		// comparison with NaN is false, so Double.isNaN is the test for a missing value.
		distance = js.optDouble("distance");
		latitude = js.optDouble("latitude");
		longitude = js.optDouble("longitude");
		about = js.optString("about");
        phone = js.optString("phone");

		if ("null".equals(phone)) {
			phone = null;
		}

		website = js.optString("website");

		if ("null".equals(website)) {
			website = null;
		}

		email = js.optString("email");

		if ("null".equals(email)) {
			email = null;
		}

		openingHrs = js.optString("openingHrs");

		if ("null".equals(openingHrs)) {
			openingHrs = null;
		}

		delivery = js.optBoolean("delivery", false);
		takeOut = js.optBoolean("takeOut", false);
		goodForGroups = js.optBoolean("goodForGroups", false);
		halal = js.optBoolean("halal", false);
		giftForReview = js.optBoolean("giftForReview", false);
		giftForCheckIn = js.optBoolean("giftForCheckIn", false);
		giftForBookmark = js.optBoolean("giftForBookmark", false);
		giftForPhotoUpload = js.optBoolean("giftForPhotoUpload", false);
		gift = js.optBoolean("gift", false);

		// After this constructor offers is always non-null, and it is empty when the key is
		// missing or null.
		offers = new ArrayList<>();

		JSONArray offerList = js.optJSONArray("offers");
		if (offerList != null) {
			for (int i = 0; i < offerList.length(); i++) {
				offers.add(new Offer(offerList.optJSONObject(i)));
			}
		}
	}
	
	public String getAbout() {
		return about;
	}

	public double getAvgRating() {
		return avgRating;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Returns the primitive flag boxed, so the result is never null; the same holds for every
	 * Boolean getter here.
	 */
	public Boolean getDelivery() {
		return delivery;
	}

	public String getDescription() {
		return description;
	}

	public Double getDistance() {
		return distance;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Works like Offer.getFullAddress, but it also skips region, city and country when they hold
	 * the text "null". The constructor already clears that text, so this check only matters for
	 * values passed to the setters. Street gets only the emptiness check. Example: street "A",
	 * region "null", city "C" and country "D" give "A, C, D".
	 */
	public String getFullAddress() {
		String address = "";

		if (!TextUtils.isEmpty(getStreet())) {
			address += getStreet() + ", ";
		}

		if (!TextUtils.isEmpty(getRegion()) && !"null".equals(getRegion())) {
			address += getRegion() + ", ";
		}

		if (!TextUtils.isEmpty(getCity()) && !"null".equals(getCity())) {
			address += getCity() + ", ";
		}

		if (!TextUtils.isEmpty(getCountry()) && !"null".equals(getCountry())) {
			address += getCountry();
		}

		return address;
	}

	public Boolean getGoodForGroups() {
		return goodForGroups;
	}

	public Boolean getHalal() {
		return halal;
	}

	public List<String> getImages() {
		return images;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getOpeningHrs() {
		return openingHrs;
	}

	public String getPhone() {
		return phone;
	}


	public String getPid() {
		return pid;
	}

	public String getRegion() {
		return region;
	}

	public long getReviews() {
		return reviews;
	}

	public String getStreet() {
		return street;
	}

	public Boolean getTakeOut() {
		return takeOut;
	}

	public String getWebsite() {
		return website;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	/**
	 * Takes an int, so only whole ratings can be set here, while the constructor can store
	 * fractions such as 3.5.
	 */
	public void setAvgRating(int avgRating) {
		this.avgRating = avgRating;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
		
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Unboxes into a primitive field, so passing null throws NullPointerException; this applies to
	 * each Boolean setter in this class.
	 */
	public void setDelivery(Boolean delivery) {
		this.delivery = delivery;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGoodForGroups(Boolean goodForGroups) {
		this.goodForGroups = goodForGroups;
	}

	public void setHalal(Boolean halal) {
		this.halal = halal;
		
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setOpeningHrs(String openingHrs) {
		this.openingHrs = openingHrs;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}


	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setReviews(long reviews) {
		this.reviews = reviews;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setTakeOut(Boolean takeOut) {
		this.takeOut = takeOut;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public List<Offer> getOffers() {
		return offers;
	}

	public void setOffers(List<Offer> offers) {
		this.offers = offers;
	}

	public List<QuickPoll> getQuickPolls() {
		return quickPolls;
	}

	public void setQuickPolls(List<QuickPoll> quickPolls) {
		this.quickPolls = quickPolls;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public long getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public Boolean getGiftForReview() {
		return giftForReview;
	}

	public void setGiftForReview(Boolean giftForReview) {
		this.giftForReview = giftForReview;
	}

	public Boolean getGiftForCheckIn() {
		return giftForCheckIn;
	}

	public void setGiftForCheckIn(Boolean giftForCheckIn) {
		this.giftForCheckIn = giftForCheckIn;
	}

	public Boolean getGiftForBookmark() {
		return giftForBookmark;
	}

	public void setGiftForBookmark(Boolean giftForBookmark) {
		this.giftForBookmark = giftForBookmark;
	}

	public Boolean getGiftForPhotoUpload() {
		return giftForPhotoUpload;
	}

	public void setGiftForPhotoUpload(Boolean giftForPhotoUpload) {
		this.giftForPhotoUpload = giftForPhotoUpload;
	}

	public Boolean getGift() {
		return gift;
	}

	public void setGift(Boolean gift) {
		this.gift = gift;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	/**
	 * Fields are joined without separators, so pid "7", name "Cafe" and category "Food" give
	 * Place{pid='7'name='Cafe'category='Food'}.
	 */
	@Override
	public String toString() {
		return "Place{" +
				"pid='" + pid + '\'' +
				"name='" + name + '\'' +
				"category='" + category + '\'' +
				'}';
	}

	/**
	 * Starts from about and folds in ten more fields with the multiply-by-31 step, with a null
	 * field counting as 0. It replaces SectionItem's hash, so name, id and category take no part.
	 * Each long becomes an int by XOR-ing its high and low halves: categoryId 2^32 gives 1. The
	 * hash reads mutable fields and the images list, so changing them changes the hash.
	 */
	@Override
	public int hashCode() {
		int result = about != null ? about.hashCode() : 0;
		result = 31 * result + (int) (categoryId ^ (categoryId >>> 32));
		result = 31 * result + (city != null ? city.hashCode() : 0);
		result = 31 * result + (distance != null ? distance.hashCode() : 0);
		result = 31 * result + (email != null ? email.hashCode() : 0);
		result = 31 * result + (images != null ? images.hashCode() : 0);
		result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
		result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
		result = 31 * result + (openingHrs != null ? openingHrs.hashCode() : 0);
		result = 31 * result + (phone != null ? phone.hashCode() : 0);
		result = 31 * result + (pid != null ? pid.hashCode() : 0);
		return result;
	}
}
