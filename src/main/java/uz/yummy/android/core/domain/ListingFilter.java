/*
 * Mutable set of listing query parameters: location, paging, search text, user, place and category
 * constraints, plus sort switches and amenity flags. Every field is a nullable wrapper, so "unset"
 * and "false" are distinct states. isFilterEnabled and isSortEnabled report whether any amenity
 * flag or sort switch is set to true, and they treat null like false.
 */
package uz.yummy.android.core.domain;

import java.io.Serializable;

public class ListingFilter implements Serializable {

    /**
     * The Location object and the separate locationID string are stored independently; setting one
     * leaves the other unchanged.
     */
    private Location location;
    private String locationID;
    private Integer radius;
    private String user;
    private String place;
    private Long category;
    private Long start;
    private Integer limit;
    private String text;
    private String review;

    /**
     * Sort switches. asc is kept apart from them and plays no part in isSortEnabled.
     */
    private Boolean byDistance;
    private Boolean byRating;
    private Boolean asc;

    /**
     * Amenity flags checked by isFilterEnabled; only an explicit true counts.
     */
    private Boolean takeOut;
    private Boolean delivery;
    private Boolean goodForGroups;
    private Boolean halal;

    public Long getCategory() {
        return category;
    }

    public Boolean getDelivery() {
        return delivery;
    }

    public Boolean getGoodForGroups() {
        return goodForGroups;
    }

    public Boolean getHalal() {
        return halal;
    }

    public Integer getLimit() {
        return limit;
    }

    public Location getLocation() {
        return location;
    }

    public String getPlace() {
        return place;
    }

    public Long getStart() {
        return start;
    }

    public Boolean getTakeOut() {
        return takeOut;
    }

    public String getText() {
        return text;
    }

    public String getUser() {
        return user;
    }

    public boolean isFilterEnabled() {
        // Each Boolean is null-checked before unboxing, because unboxing null throws
        // NullPointerException. For example, delivery null with halal true gives true, while all
        // four null or false gives false.
        return (delivery != null && delivery) || (takeOut != null && takeOut) || (goodForGroups != null && goodForGroups) || (halal != null && halal);
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public void setDelivery(Boolean delivery) {
        this.delivery = delivery;
    }

    public void setGoodForGroups(Boolean goodForGroups) {
        this.goodForGroups = goodForGroups;
    }

    public void setHalal(Boolean halal) {
        this.halal = halal;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setTakeOut(Boolean takeOut) {
        this.takeOut = takeOut;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Boolean getByDistance() {
        return byDistance;
    }

    public void setByDistance(Boolean byDistance) {
        this.byDistance = byDistance;
    }

    public Boolean getByRating() {
        return byRating;
    }

    public void setByRating(Boolean byRating) {
        this.byRating = byRating;
    }

    public Boolean getAsc() {
        return asc;
    }

    public void setAsc(Boolean asc) {
        this.asc = asc;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public boolean isSortEnabled() {
        // Uses the same null-safe test as isFilterEnabled. asc is ignored, so asc true on its own
        // returns false.
        return (byDistance != null && byDistance) || (byRating != null && byRating);
    }
}
