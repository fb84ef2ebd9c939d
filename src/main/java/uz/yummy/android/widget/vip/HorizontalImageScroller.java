/*
 * Puts a single horizontal LinearLayout inside the scroll view and fills it with one adapter view
 * per item. setAdapter moves the data-set observer from the old adapter to the new one, then
 * refills. Each later change or invalidation clears the strip and builds every item view again,
 * with no recycling. Click listeners made while filling keep the item's position. They report to
 * whichever item listener is set when the tap happens.
 */
package uz.yummy.android.widget.vip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling strip of an adapter's views, side by side, rebuilt when the adapter's
 * data changes. A tap on an item reaches the OnItemClickListener with its view, position and id;
 * the strip is not an AdapterView, so the listener's parent argument is null.
 */
public class HorizontalImageScroller extends HorizontalScrollView {

    /**
     * A HorizontalScrollView takes just one direct child, so all the items go into this layout.
     */
    private final LinearLayout strip;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalImageScroller(Context context) {
        this(context, null);
    }

    public HorizontalImageScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void fill() {
        strip.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null here, so every refill asks the adapter for fresh views
            // for every item at once.
            View item = adapter.getView(i, null, strip);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The item id is read when the item is tapped, so it comes from the
                        // adapter's data at that moment.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            strip.addView(item);
        }
    }
}
