/*
 * A ListView that watches each touch gesture for mostly sideways travel and calls a registered
 * CloseLeftMenu callback once that travel passes 200 pixels and exceeds the vertical travel.
 * onInterceptTouchEvent and onTouchEvent run the same logic over shared fields: a down event
 * resets the totals and re-arms a one-shot flag, and each move adds absolute deltas. While a
 * gesture counts as sideways, its move events skip the ListView superclass; other events get
 * normal ListView handling.
 */
package uz.yummy.android.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewScrolls extends ListView {


    public ListViewScrolls(Context context) {
        super(context);
    }

    public ListViewScrolls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewScrolls(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private GestureDetector gestureDetector;

    /**
     * Running totals of absolute travel since the last down event, plus the previous pointer
     * position each new delta is measured from.
     */
    private float xDistance, yDistance, lastX, lastY;

    public void setGestureDetector(
            GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Set on each down and cleared once the callback fires, so the menu is closed at most once per
     * gesture.
     */
    private boolean enable = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        Log.i("Yummy","onInterceptTouchEvent");
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                enable = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion counts in full: moves of
                // (80,10), (70,20) and (60,5) give x=210 and y=35, which passes on the third move.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // A mostly horizontal swipe closes the left menu once per gesture
                if (xDistance > yDistance && xDistance>200) {
                    if (closeLeftMenu != null && enable) {
                        closeLeftMenu.close();
                        enable = false;
                    }

                    // Returns false without calling the superclass, so the list does not intercept
                    // a sideways gesture.
                    return result;
                }
        }
        result = super.onInterceptTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                enable = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                if (xDistance > yDistance && xDistance>200) {
                    if (closeLeftMenu != null && enable) {
                        closeLeftMenu.close();
                        enable = false;
                    }

                    // Returning false skips ListView's own handling, so a sideways drag does not
                    // scroll the list.
                    return result;
                }
        }
        result = super.onTouchEvent(ev);
        return result;
    }

    private CloseLeftMenu closeLeftMenu;

    public void setCloseLeftMenu(CloseLeftMenu closeLeftMenu) {
        this.closeLeftMenu = closeLeftMenu;
    }

    public interface CloseLeftMenu {
        public void close();
    }
}
