/*
 * Turns a list of menu items into rows, with isSection choosing both a row's view type and whether
 * it is enabled. getView reuses a recycled view of the same type and inflates a platform layout
 * only when none is given, so each view is set up once and then rebound.
 */
package uz.yummy.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import java.util.ArrayList;

import uz.yummy.android.core.domain.EntryItem;
import uz.yummy.android.core.domain.Item;
import uz.yummy.android.core.domain.SectionItem;

/**
 * Rows of the left menu: entries with an icon and a title, and section headers. Section rows are
 * disabled, so only entries reach the list's item click listener.
 */
public class LeftMenuAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<Item> items;

	public LeftMenuAdapter(SherlockFragmentActivity activity, ArrayList<Item> items) {
		this.inflater = activity.getLayoutInflater();
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of values getItemViewType returns, 0 for entries and 1 for
		// sections, so recycled views go back only to rows of their own type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isSection() ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled about each row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isSection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = getItem(position);
		if (item.isSection()) {
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.preference_category, parent, false);
			}
			((TextView) convertView.findViewById(android.R.id.title)).setText(((SectionItem) item).getName());
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(android.R.layout.activity_list_item, parent, false);
				// The font is set only when the view is inflated; recycled entry views keep it.
				TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", (TextView) convertView.findViewById(android.R.id.text1));
			}
			// Every non-section item must be an EntryItem, or this cast throws.
			EntryItem entry = (EntryItem) item;
			((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.title);
			((ImageView) convertView.findViewById(android.R.id.icon)).setImageResource(entry.getIconId());
		}
		return convertView;
	}
}
