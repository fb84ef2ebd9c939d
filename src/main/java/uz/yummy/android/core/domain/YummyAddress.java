/*
 * Holds one delivery address as six text parts and a coordinate pair. It is either built empty and
 * filled through setters, or built in one step from a JSON object. Getters exist only for address,
 * street, city, region and country; name and the coordinates can be set but not read back.
 */
package uz.yummy.android.core.domain;

import org.json.JSONObject;

/**
 * Delivery address: one from the order history, or one found on the map.
 */
public class YummyAddress {

    private String name;
    private String address;
    private String street;
    private String city;
    private String region;
    private String country;
    private double lat;
    private double lng;

    public YummyAddress() {
    }

    /**
     * A missing key gives "" and a JSON null gives null; missing coordinates are 0.
     */
    public YummyAddress(JSONObject js) {
        // isNull is true both for a missing key and for a JSON null, so either case leaves the
        // field null and only a present value reaches optString; this keeps {"name":null} from
        // becoming the text "null".
        name = js.isNull("name") ? null : js.optString("name");
        address = js.isNull("address") ? null : js.optString("address");
        street = js.isNull("street") ? null : js.optString("street");
        city = js.isNull("city") ? null : js.optString("city");
        region = js.isNull("region") ? null : js.optString("region");
        country = js.isNull("country") ? null : js.optString("country");
        // A missing key, or a value that cannot be read as a number, falls back to 0, so an
        // address with no position reads as 0, 0.
        lat = js.optDouble("lat", 0);
        lng = js.optDouble("lng", 0);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
