/*
 * Binds each LocItem into the platform two-line row. getChildViewIds lists the two text views, and
 * update writes getName into index 0 and getLoc into index 1.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import java.util.List;

import uz.yummy.android.core.domain.LocItem;

/**
 * Rows of the location search: the location's name over its city and country.
 */
public class LocationListAdapter extends SingleTypeAdapter<LocItem> {

	public LocationListAdapter(final LayoutInflater inflater, final List<LocItem> items, Activity activity) {
		super(inflater, android.R.layout.simple_list_item_2);
		setItems(items);
	}

	@Override
	protected int[] getChildViewIds() {
		// The order of this array sets the indexes that update uses.
		return new int[] { android.R.id.text1, android.R.id.text2 };
	}

	@Override
	protected void update(final int position, final LocItem item) {
		setText(0, item.getName());
		setText(1, item.getLoc());
		// The font is reapplied on every bind, recycled rows included.
		TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(0), textView(1));
	}
}
