// Stand-in for Google Play Services location (not served by any registry here): reports the
// device's fixes from android.location.LocationManager (GPS and network providers), starting with
// the last known one. It always connects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {

    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> requests =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    /** Connects and then, from the main thread, calls onConnected. */
    public void connect() {
        if (connected)
            return;
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected)
                    callbacks.onConnected(null);
            }
        });
    }

    /** Disconnects and drops every location request. */
    public void disconnect() {
        connected = false;
        for (android.location.LocationListener deviceListener : requests.values())
            locationManager.removeUpdates(deviceListener);
        requests.clear();
    }

    /**
     * Hands the listener the last known fix, then each new one, on the main thread. High accuracy
     * asks the GPS and the network provider, any other priority the network provider only.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        if (!connected)
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        android.location.LocationListener old = requests.remove(listener);
        if (old != null)
            locationManager.removeUpdates(old);
        final android.location.LocationListener deviceListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        String[] providers = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER};
        long minTime = request.fastestInterval >= 0 ? request.fastestInterval : request.interval;
        Location last = null;
        for (String provider : providers) {
            try {
                locationManager.requestLocationUpdates(provider, minTime, 0, deviceListener,
                        Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime()))
                    last = location;
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            } catch (SecurityException e) {
                // the app may not use this provider
            }
        }
        requests.put(listener, deviceListener);
        final Location lastKnown = last;
        if (lastKnown != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (requests.get(listener) == deviceListener)
                        listener.onLocationChanged(lastKnown);
                }
            });
        }
    }
}
