/*
 * Measures the pager so that, unless the parent fixes its height, it is as tall as its tallest
 * child plus vertical padding.
 */
package uz.yummy.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Support ViewPager that, unless its height is fixed, takes the height of its tallest page.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child gets no height limit, so it reports its natural height. The children
                // are measured again in super.onMeasure.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // For example, pages 200 and 350 px tall with 8 px of top and bottom padding give an
            // exact height of 366 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
