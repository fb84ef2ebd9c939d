/*
 * Holds a latitude, a longitude and a fix time for storing in the preferences.
 */
package uz.yummy.android.core.domain;

/**
 * Device location kept in the preferences, with the time of the fix in milliseconds.
 */
public class LocationItem {

    private double latitude;
    private double longitude;
    private long time;

    /**
     * Leaves both coordinates and the time at 0, to be filled through the setters.
     */
    public LocationItem() {
    }

    /**
     * Leaves the time at 0 until setTime is called.
     */
    public LocationItem(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
