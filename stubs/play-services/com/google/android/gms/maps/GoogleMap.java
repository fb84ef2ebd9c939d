// Stand-in for Google Play Services maps (not served by any registry here): the map shown by a
// MapView. It keeps its markers, camera and listeners and draws a plain surface with the marker
// icons (or dots) on it. A tap on a marker opens its info window, a tap on the window is an info
// window click, a tap elsewhere a map click and a long press a map long click; my-location
// reports the last known fix of the device's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /**
     * Gives a marker's info window: getInfoWindow the whole window, else getInfoContents the
     * contents of a plain white frame; when both are null the frame shows title and snippet.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final float density;
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    private final List<MapMarker> markers = new ArrayList<MapMarker>();
    private int nextMarkerId;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;

    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private InfoWindowAdapter infoWindowAdapter;
    private MapMarker infoWindowMarker;
    private View infoWindow;

    private boolean myLocationEnabled, resumed;

    GoogleMap(MapView mapView) {
        view = mapView;
        density = mapView.getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(mapView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mapLongClickListener != null)
                    mapLongClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
            }
        });
    }

    /** The settings are only kept: the stand-in has no controls or gestures to turn off. */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        MapMarker marker = new MapMarker("m" + nextMarkerId++, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Moves the camera at once; the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
        if (infoWindow != null)
            view.requestLayout();
    }

    /** Only kept: the stand-in draws every type alike. */
    public void setMapType(int type) {
        mapType = type;
    }

    /** While on, each resume of the map's screen reports the device's last known fix. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        reportMyLocation();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Called once, from the main thread, after the map view has been laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        onLayout();
    }

    /** Hands back, from the main thread, a bitmap of the map view as it is drawn. */
    public void snapshot(final SnapshotReadyCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
                        Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    // The MapView's lifecycle and its drawing, layout and touches

    void restoreCamera(Bundle state) {
        if (state != null && state.containsKey("map_zoom")) {
            target = new LatLng(state.getDouble("map_latitude"), state.getDouble("map_longitude"));
            zoom = state.getFloat("map_zoom");
        }
    }

    void saveCamera(Bundle state) {
        state.putDouble("map_latitude", target.latitude);
        state.putDouble("map_longitude", target.longitude);
        state.putFloat("map_zoom", zoom);
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        reportMyLocation();
    }

    void onLayout() {
        if (mapLoadedCallback != null && view.getWidth() > 0 && view.getHeight() > 0) {
            final OnMapLoadedCallback callback = mapLoadedCallback;
            mapLoadedCallback = null;
            view.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
        // The info window stands over its marker.
        if (infoWindow != null) {
            PointF at = toScreen(infoWindowMarker.position());
            int left = Math.round(at.x) - infoWindow.getMeasuredWidth() / 2;
            int bottom = infoWindowMarker.bounds(at).top;
            infoWindow.layout(left, bottom - infoWindow.getMeasuredHeight(),
                    left + infoWindow.getMeasuredWidth(), bottom);
        }
    }

    boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(0xffede9e1);
        for (MapMarker marker : markers)
            marker.draw(canvas, toScreen(marker.position()));
    }

    private void tap(float x, float y) {
        // The marker drawn last is on top.
        for (int i = markers.size() - 1; i >= 0; i--) {
            MapMarker marker = markers.get(i);
            if (marker.bounds(toScreen(marker.position())).contains((int) x, (int) y)) {
                marker.showInfoWindow();
                return;
            }
        }
        hideInfoWindow();
        if (mapClickListener != null)
            mapClickListener.onMapClick(fromScreen(x, y));
    }

    private void showInfoWindow(final MapMarker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        boolean framed = window == null;
        if (framed && infoWindowAdapter != null)
            window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            if (marker.getTitle() == null)
                return;
            TextView text = new TextView(view.getContext());
            text.setTextColor(Color.BLACK);
            text.setText(marker.getSnippet() != null
                    ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
            window = text;
        }
        // Like a rendered picture, the window takes every touch; a tap on it is one click.
        FrameLayout frame = new FrameLayout(view.getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };
        if (framed) {
            int padding = (int) (8 * density);
            frame.setPadding(padding, padding, padding, padding);
            frame.setBackgroundColor(Color.WHITE);
        }
        if (window.getParent() != null)
            ((ViewGroup) window.getParent()).removeView(window);
        frame.addView(window);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null)
                    infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindowMarker = marker;
        infoWindow = frame;
        view.addView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void hideInfoWindow() {
        if (infoWindow != null)
            view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    /** Hands the listener, from the main thread, the newest of the enabled providers' last fixes. */
    private void reportMyLocation() {
        if (!myLocationEnabled || !resumed)
            return;
        view.post(new Runnable() {
            @Override
            public void run() {
                LocationManager manager = (LocationManager) view.getContext()
                        .getSystemService(Context.LOCATION_SERVICE);
                Location last = null;
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (last == null || location.getTime() > last.getTime()))
                        last = location;
                }
                if (last != null && myLocationChangeListener != null)
                    myLocationChangeListener.onMyLocationChange(last);
            }
        });
    }

    // The camera: Web Mercator, the world 256 dp square at zoom 0 and twice as wide each level up

    private double worldSize() {
        return 256 * density * Math.pow(2, zoom);
    }

    private static double lngToX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double latToY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private PointF toScreen(LatLng point) {
        double size = worldSize();
        return new PointF(
                (float) ((lngToX(point.longitude) - lngToX(target.longitude)) * size + view.getWidth() / 2f),
                (float) ((latToY(point.latitude) - latToY(target.latitude)) * size + view.getHeight() / 2f));
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double worldX = lngToX(target.longitude) + (x - view.getWidth() / 2f) / size;
        double worldY = Math.max(0, Math.min(1, latToY(target.latitude) + (y - view.getHeight() / 2f) / size));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY)))), worldX * 360 - 180);
    }

    /** A marker drawn by this map: its icon stands on the point, or a red dot marks it. */
    private final class MapMarker extends Marker {
        private Drawable icon;
        private boolean iconLoaded;

        MapMarker(String id, MarkerOptions options) {
            super(id, options);
        }

        @Override
        public void remove() {
            markers.remove(this);
            if (infoWindowMarker == this)
                hideInfoWindow();
            view.invalidate();
        }

        @Override
        public void showInfoWindow() {
            if (markers.contains(this))
                GoogleMap.this.showInfoWindow(this);
        }

        LatLng position() {
            return position;
        }

        /** Where the marker is drawn when its point is at the given place on the screen. */
        Rect bounds(PointF at) {
            if (!iconLoaded) {
                icon = loadIcon(view.getResources());
                iconLoaded = true;
            }
            int x = Math.round(at.x), y = Math.round(at.y);
            if (icon == null) {
                int radius = (int) (6 * density);
                return new Rect(x - radius, y - radius, x + radius, y + radius);
            }
            int max = (int) (48 * density);
            int width = icon.getIntrinsicWidth() > 0 ? Math.min(max, icon.getIntrinsicWidth()) : max / 2;
            int height = icon.getIntrinsicHeight() > 0 ? Math.min(max, icon.getIntrinsicHeight()) : max / 2;
            return new Rect(x - width / 2, y - height, x - width / 2 + width, y);
        }

        void draw(Canvas canvas, PointF at) {
            Rect bounds = bounds(at);
            if (icon != null) {
                icon.setBounds(bounds);
                icon.draw(canvas);
            } else {
                paint.setColor(0xffd0342c);
                canvas.drawCircle(at.x, at.y, bounds.width() / 2f, paint);
            }
        }
    }
}
