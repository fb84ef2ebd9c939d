package uz.yummy.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView locked at the full height of its rows, so it never scrolls itself and can sit inside a
 * ScrollView, which scrolls it with the rest of the screen.
 */
public class LockableListView extends ListView {

    public LockableListView(Context context) {
        super(context);
    }

    public LockableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec holds makes ListView measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
