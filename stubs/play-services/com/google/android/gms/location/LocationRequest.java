// Stand-in for Google Play Services location (not served by any registry here): how often and how
// precisely LocationClient asks the device for fixes.
package com.google.android.gms.location;

public final class LocationRequest {

    /** Asks the GPS as well as the network for fixes. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 60 * 60 * 1000;
    long fastestInterval = -1;
    int priority;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The shortest time between two fixes; the interval when not set. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
