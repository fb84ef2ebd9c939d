/*
 * Gesture detector contract that consumes motion events, reports whether scaling is active and
 * notifies a listener.
 */
package uz.yummy.android.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);

}
