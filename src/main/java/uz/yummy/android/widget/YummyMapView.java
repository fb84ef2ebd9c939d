/*
 * A Google Maps MapView that, once given its enclosing ScrollView, asks it to stop intercepting
 * touches when a finger goes down and to resume when it lifts, so drags move the map rather than
 * the page. Both dispatchTouchEvent and onTouchEvent make the same request. Without a ScrollView
 * the events go straight to MapView.
 */
package uz.yummy.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class YummyMapView extends MapView {
    public void setView(ScrollView view) {
        this.view = view;
    }

    /**
     * Package-private and null until setView is called; both touch handlers check for null before
     * using it.
     */
    ScrollView view;
    public YummyMapView(Context context) {
        super(context);
    }

    public YummyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YummyMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YummyMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (view!=null) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Disable scrolling by dragging the map
                    view.requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // Re-enable scrolling
                    view.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Handle map touch events.
        super.onTouchEvent(ev);
        // Reports the event as consumed whatever MapView's own handler returned, so it never
        // bubbles up to parent views.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        if (view != null) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Disallow ScrollView to intercept touch events.
                    view.requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // Allow ScrollView to intercept touch events.
                    view.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }

        // Handle map touch events.
        return super.dispatchTouchEvent(event);
    }
}
