/*
 * Presents a two-level list where each given top category is a group and its getSubCategories()
 * list supplies the children. Group and child rows both go through one binding helper, which
 * inflates a platform text layout, sets the font once per new view and writes the name in the
 * language read at construction.
 */
package uz.yummy.android.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.TypefaceUtils;

import java.util.List;

import uz.yummy.android.core.domain.Category;
import uz.yummy.android.util.PreferenceUtils;

/**
 * Categories as groups and their sub-categories as children; only children can be picked.
 * Names are English for "en", otherwise Russian.
 */
public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final List<Category> categories;
	private final boolean isEnglish;

	public CategoryExpandableListAdapter(ExpandableListView listView, Activity activity, List<Category> categories) {
		this.inflater = activity.getLayoutInflater();
		this.categories = categories;
		// The language is read only once here, so a later language change shows only in a newly
		// built adapter.
		this.isEnglish = "en".equals(PreferenceUtils.getLanguage());
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Category> subCategories = getGroup(groupPosition).getSubCategories();
		// A group whose sub-category list is null reports zero children and expands to nothing.
		return subCategories != null ? subCategories.size() : 0;
	}

	@Override
	public Category getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public Category getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getSubCategories().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return getGroup(groupPosition).getId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are the categories' own ids, so each row keeps its id across
		// refreshes as long as the ids are unique.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The row is cast to TextView, so bind relies on layouts whose root is a TextView, which both
	 * platform layouts used here are.
	 */
	private View bind(int layout, Category category, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			// The font is set only on a newly inflated view; a recycled convertView already has
			// it, so only its text is changed.
			TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", (TextView) convertView);
		}
		((TextView) convertView).setText(isEnglish ? category.getName() : category.getName_ru());
		return convertView;
	}
}
