// Stand-in for Google Play Services maps (not served by any registry here): a marker on the map.
// GoogleMap.addMarker makes it and supplies remove and showInfoWindow.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class Marker {

    private final String id;
    private String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    protected final LatLng position;

    protected Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.position != null ? options.position : new LatLng(0, 0);
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    /** Unique within the map. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Takes the marker, and its info window, off the map. */
    public abstract void remove();

    /** Opens the marker's info window, closing any other. */
    public abstract void showInfoWindow();

    /** The icon's drawable, or null when the marker has no icon. */
    protected Drawable loadIcon(Resources resources) {
        return icon != null ? resources.getDrawable(icon.resourceId, null) : null;
    }
}
