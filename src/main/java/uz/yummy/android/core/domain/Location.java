package uz.yummy.android.core.domain;

/**
 * Point sent by gson in filters and settings as {latitude, longitude}.
 */
public class Location {

    private Double latitude;
    private Double longitude;

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
