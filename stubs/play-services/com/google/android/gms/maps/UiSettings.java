// Stand-in for Google Play Services maps (not served by any registry here): which controls and
// gestures a GoogleMap offers. All are on until turned off.
package com.google.android.gms.maps;

import android.view.View;

public final class UiSettings {

    boolean myLocationButtonEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean zoomGesturesEnabled = true;

    private final View mapView;

    UiSettings(View mapView) {
        this.mapView = mapView;
    }

    /** The button that centres the map on the device's location, while my-location is on. */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        mapView.invalidate();
    }

    /** The + and - buttons. */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        mapView.invalidate();
    }

    /** Pinching to zoom. */
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
