// Stand-in for Google Play Services maps (not served by any registry here): the view that shows a
// GoogleMap. Its screen forwards the lifecycle calls: onCreate restores the camera that
// onSaveInstanceState saved, and each onResume reports my-location's fix when it is on.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        map = new GoogleMap(this);
    }

    /** The project sets no options, so this is the plain map. */
    public MapView(Context context, GoogleMapOptions options) {
        this(context);
    }

    public GoogleMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        map.restoreCamera(savedInstanceState);
    }

    public void onResume() {
        map.setResumed(true);
    }

    public void onPause() {
        map.setResumed(false);
    }

    public void onDestroy() {
        map.setResumed(false);
    }

    /** The map keeps no caches to free. */
    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        map.saveCamera(outState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouchEvent(event);
    }
}
