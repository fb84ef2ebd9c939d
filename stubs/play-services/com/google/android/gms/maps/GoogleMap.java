// Stand-in for Google Play Services maps (not served by any registry here): the map shown by a
// MapView. It keeps its markers, camera and listeners and draws a plain surface (a grid on a flat
// colour, marker icons or dots, the device's location as a blue dot); taps, long presses, drags
// and pinches reach the listeners and the camera, and my-location reports the fixes of the
// device's LocationManager through LocationClient.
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
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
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

    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final MapView view;
    private final float density;
    private final UiSettings uiSettings;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    private final List<MapMarker> markers = new ArrayList<MapMarker>();
    private int nextMarkerId;
    LatLng target = new LatLng(0, 0);
    float zoom = MIN_ZOOM;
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
    private LocationClient locationClient;
    private Location myLocation;

    GoogleMap(MapView mapView) {
        view = mapView;
        density = mapView.getResources().getDisplayMetrics().density;
        uiSettings = new UiSettings(mapView);
        Context context = mapView.getContext();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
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

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                double size = worldSize();
                moveTo(fromWorld(lngToX(target.longitude) + dx / size,
                        latToY(target.latitude) + dy / size), zoom);
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (!uiSettings.zoomGesturesEnabled)
                            return false;
                        moveTo(target, zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2)));
                        return true;
                    }
                });
    }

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
        moveTo(update.target, update.zoom);
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    /** While on (and the map's screen is resumed), the map follows the device's location. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationClient();
        view.invalidate();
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
        if (state != null && state.containsKey("map_zoom"))
            moveTo(new LatLng(state.getDouble("map_latitude"), state.getDouble("map_longitude")),
                    state.getFloat("map_zoom"));
    }

    void saveCamera(Bundle state) {
        state.putDouble("map_latitude", target.latitude);
        state.putDouble("map_longitude", target.longitude);
        state.putFloat("map_zoom", zoom);
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        updateLocationClient();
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
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress())
            gestures.onTouchEvent(event);
        return true;
    }

    void draw(Canvas canvas) {
        int width = view.getWidth(), height = view.getHeight();
        boolean satellite = mapType == MAP_TYPE_SATELLITE || mapType == MAP_TYPE_HYBRID;
        canvas.drawColor(satellite ? 0xff3e4f36 : 0xffede9e1);
        if (mapType != MAP_TYPE_SATELLITE) {
            // A grid fixed to the ground, so that moves of the camera show.
            paint.setColor(satellite ? 0x66ffffff : 0xffd5d0c6);
            paint.setStrokeWidth(density);
            float step = 64 * density;
            PointF origin = toScreen(new LatLng(0, 0));
            for (float x = mod(origin.x, step); x < width; x += step)
                canvas.drawLine(x, 0, x, height, paint);
            for (float y = mod(origin.y, step); y < height; y += step)
                canvas.drawLine(0, y, width, y, paint);
        }
        for (MapMarker marker : markers)
            marker.draw(canvas, toScreen(marker.position()));
        if (myLocationEnabled && myLocation != null) {
            PointF at = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(at.x, at.y, 8 * density, paint);
            paint.setColor(0xff3388ff);
            canvas.drawCircle(at.x, at.y, 6 * density, paint);
        }
        if (uiSettings.zoomControlsEnabled) {
            drawButton(canvas, zoomInButton(), "+");
            drawButton(canvas, zoomOutButton(), "-");
        }
        if (myLocationEnabled && uiSettings.myLocationButtonEnabled)
            drawButton(canvas, myLocationButton(), "\u25CE");
    }

    private void drawButton(Canvas canvas, Rect bounds, String label) {
        paint.setColor(0xeeffffff);
        canvas.drawRect(bounds, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(bounds.height() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, bounds.exactCenterX(), bounds.exactCenterY() + bounds.height() / 6f, paint);
    }

    private Rect zoomInButton() {
        int size = (int) (40 * density), margin = (int) (8 * density);
        int right = view.getWidth() - margin, bottom = view.getHeight() - margin - size;
        return new Rect(right - size, bottom - size, right, bottom);
    }

    private Rect zoomOutButton() {
        Rect in = zoomInButton();
        in.offset(0, in.height());
        return in;
    }

    private Rect myLocationButton() {
        int size = (int) (40 * density), margin = (int) (8 * density);
        int right = view.getWidth() - margin;
        return new Rect(right - size, margin, right, margin + size);
    }

    private void tap(float x, float y) {
        int px = (int) x, py = (int) y;
        if (uiSettings.zoomControlsEnabled && zoomInButton().contains(px, py)) {
            moveTo(target, zoom + 1);
        } else if (uiSettings.zoomControlsEnabled && zoomOutButton().contains(px, py)) {
            moveTo(target, zoom - 1);
        } else if (myLocationEnabled && uiSettings.myLocationButtonEnabled
                && myLocationButton().contains(px, py)) {
            if (myLocation != null)
                moveTo(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoom);
        } else {
            // The marker drawn last is on top.
            for (int i = markers.size() - 1; i >= 0; i--) {
                MapMarker marker = markers.get(i);
                if (marker.bounds(toScreen(marker.position())).contains(px, py)) {
                    marker.showInfoWindow();
                    return;
                }
            }
            hideInfoWindow();
            if (mapClickListener != null)
                mapClickListener.onMapClick(fromScreen(x, y));
        }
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

    private void updateLocationClient() {
        if (myLocationEnabled && resumed && locationClient == null) {
            // onConnected comes only while this client is connected, so it is locationClient then.
            locationClient = new LocationClient(view.getContext(),
                    new GooglePlayServicesClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            locationClient.requestLocationUpdates(LocationRequest.create()
                                    .setInterval(1000)
                                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
                                    new LocationListener() {
                                        @Override
                                        public void onLocationChanged(Location location) {
                                            myLocation = location;
                                            view.invalidate();
                                            if (myLocationChangeListener != null)
                                                myLocationChangeListener.onMyLocationChange(location);
                                        }
                                    });
                        }

                        @Override
                        public void onDisconnected() {
                        }
                    }, null);
            locationClient.connect();
        } else if (!(myLocationEnabled && resumed) && locationClient != null) {
            locationClient.disconnect();
            locationClient = null;
        }
    }

    // The camera: Web Mercator, the world 256 dp square at zoom 0 and twice as wide each level up

    private void moveTo(LatLng newTarget, float newZoom) {
        target = newTarget;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        view.invalidate();
        if (infoWindow != null)
            view.requestLayout();
    }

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

    private static LatLng fromWorld(double x, double y) {
        y = Math.max(0, Math.min(1, y));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    private PointF toScreen(LatLng point) {
        double size = worldSize();
        return new PointF(
                (float) ((lngToX(point.longitude) - lngToX(target.longitude)) * size + view.getWidth() / 2f),
                (float) ((latToY(point.latitude) - latToY(target.latitude)) * size + view.getHeight() / 2f));
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        return fromWorld(lngToX(target.longitude) + (x - view.getWidth() / 2f) / size,
                latToY(target.latitude) + (y - view.getHeight() / 2f) / size);
    }

    private static float mod(float value, float step) {
        return ((value % step) + step) % step;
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
                paint.setColor(Color.WHITE);
                canvas.drawCircle(at.x, at.y, bounds.width() / 2f, paint);
                paint.setColor(0xffd0342c);
                canvas.drawCircle(at.x, at.y, bounds.width() / 2f - density * 1.5f, paint);
            }
        }
    }
}
