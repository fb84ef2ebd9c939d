/*
 * Plain holder for a single place string, null until set.
 */
package uz.yummy.android.core.domain;

public class UserCheckIn {

    private String place;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
