/*
 * Adds two footers to a list adapter: a place_add_item view and a loading row with the given text.
 * Only the loading row can be shown or hidden later with setVisible. The add-place footer stays
 * attached once it is added.
 */
package uz.yummy.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import uz.yummy.android.R;

public class ResourceAddMore {

    private HeaderFooterListAdapter<?> adapter;

    private final View view;
    private final View addMoreView;
    private final TextView textView;

    /**
     * Tracks whether the loading row is currently attached as a footer.
     */
    private boolean showing;

    public ResourceAddMore(Context context, int loadingResId) {
    	// Both views are inflated without a parent because they are attached later as adapter
    	// footers.
    	addMoreView = LayoutInflater.from(context).inflate(R.layout.place_add_item, null);
    	
        view = LayoutInflater.from(context).inflate(R.layout.loading_item, null);
        textView = (TextView) view.findViewById(R.id.tv_loading);
        textView.setText(loadingResId);
    }

    public ResourceAddMore setList(HeaderFooterListAdapter<?> adapter) {
        this.adapter = adapter;
    	// The add-place footer is added first, so it sits above the loading row.
    	this.adapter.addFooter(addMoreView);
        this.adapter.addFooter(view);
        showing = true;
        return this;
    }

    public ResourceAddMore setVisible(boolean visible) {
        // The footer list changes only when the state flips and an adapter has been set. Before
        // setList the flag is just recorded, and setList then forces it to true.
        if (showing != visible && adapter != null)
            if (visible)
                adapter.addFooter(view);
            else
                adapter.removeFooter(view);
        showing = visible;
        return this;
    }
}
