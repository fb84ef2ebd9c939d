// Stand-in for the SlidingMenu library (not served by any registry here): a frame holding the
// content over a left menu and a secondary (right) menu; showing a menu slides the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** A horizontal fling anywhere on the content opens or closes a menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Flings on the content do nothing; menus open only from code. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int CONTENT = 0, MENU = 1, SECONDARY = 2;

    private View content, menu, secondaryMenu;
    private int showing = CONTENT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private final GestureDetector flingDetector;
    private final int touchSlop;
    private float downX, downY;

    /**
     * An empty sliding menu. Give it its views with setContent, setMenu and setSecondaryMenu,
     * then make it the activity's content view.
     */
    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (touchModeAbove == TOUCHMODE_NONE || Math.abs(vx) < 2 * Math.abs(vy))
                    return false;
                // A fling to the right reveals the left menu or closes the right one, and back.
                if (vx > 0)
                    show(showing == SECONDARY ? CONTENT : MENU, true);
                else
                    show(showing == MENU ? CONTENT : SECONDARY, true);
                return true;
            }
        });
    }

    /** Sets the view that the menus slide out from under. */
    public void setContent(View view) {
        content = replace(content, view, Gravity.FILL);
    }

    /** Sets the left menu. */
    public void setMenu(View view) {
        menu = replace(menu, view, Gravity.LEFT);
    }

    /** Sets the secondary (right) menu. */
    public void setSecondaryMenu(View view) {
        secondaryMenu = replace(secondaryMenu, view, Gravity.RIGHT);
    }

    /** TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE: whether flings on the content move the menus. */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** Shows the content if a menu is showing, otherwise the left menu; animated. */
    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        show(showing == CONTENT ? MENU : CONTENT, animate);
    }

    public void showContent() {
        show(CONTENT, true);
    }

    /** True while either menu is showing. */
    public boolean isMenuShowing() {
        return showing != CONTENT;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == SECONDARY;
    }

    private View replace(View old, View view, int gravity) {
        if (old != null)
            removeView(old);
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        // The menus lie under the content, which stays the last child and is drawn on top.
        addView(view, gravity == Gravity.FILL ? -1 : 0, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        show(showing, false);
        return view;
    }

    private void show(int which, boolean animate) {
        if ((which == MENU && menu == null) || (which == SECONDARY && secondaryMenu == null))
            which = CONTENT;
        showing = which;
        if (menu != null && which == MENU)
            menu.setVisibility(VISIBLE);
        if (secondaryMenu != null && which == SECONDARY)
            secondaryMenu.setVisibility(VISIBLE);
        if (content == null) {
            hideMenus();
            return;
        }
        float x = which == MENU ? menuWidth() : which == SECONDARY ? -menuWidth() : 0;
        content.animate().cancel();
        if (animate && getWidth() > 0) {
            content.animate().translationX(x).setDuration(250).withEndAction(new Runnable() {
                @Override
                public void run() {
                    hideMenus();
                }
            });
        } else {
            content.setTranslationX(x);
            hideMenus();
        }
    }

    /** Hides the menus that are not showing, once the content covers them again. */
    private void hideMenus() {
        if (menu != null && showing != MENU)
            menu.setVisibility(GONE);
        if (secondaryMenu != null && showing != SECONDARY)
            secondaryMenu.setVisibility(GONE);
    }

    /** The menus take four fifths of the width; the rest shows the edge of the content. */
    private int menuWidth() {
        return getWidth() * 4 / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 4 / 5, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        if (menu != null)
            menu.measure(width, height);
        if (secondaryMenu != null)
            secondaryMenu.measure(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The slide depends on the width, so a menu shown before layout is placed now.
        show(showing, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a menu shows, a touch on the visible edge of the content closes it.
        if (showing != CONTENT && content != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX() - content.getTranslationX();
            if (x >= 0 && x < getWidth()) {
                showContent();
                return true;
            }
        }
        flingDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchModeAbove != TOUCHMODE_NONE) {
            // Once the finger moves sideways past the slop the gesture is the menu's: the view
            // under it gets a cancel instead of a click.
            float dx = Math.abs(ev.getX() - downX);
            return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        flingDetector.onTouchEvent(ev);
        return true;
    }
}
