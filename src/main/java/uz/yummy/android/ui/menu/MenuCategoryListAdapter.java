/*
 * Binds menu categories to rows that have a text label and a checkable area, and checks a row when
 * its category id is in the set supplied by the caller. The label language is chosen once at
 * construction: "en" shows getName and any other language shows getName_ru. getItemId returns the
 * category id, so item-id callbacks identify categories rather than positions.
 */
package uz.yummy.android.ui.menu;

import android.app.Activity;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import java.util.List;
import java.util.Set;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.MenuCategory;
import uz.yummy.android.util.PreferenceUtils;
import uz.yummy.android.widget.CheckableLayout;

public class MenuCategoryListAdapter extends SingleTypeAdapter<MenuCategory> {

    /**
     * Held by reference, not copied, so the caller's later changes to the set show on rows the
     * next time they are bound.
     */
    Set<Long> selectedCategories;

    protected Activity context;
    private final boolean isEnglish;

    public MenuCategoryListAdapter(LayoutInflater inflater, List<MenuCategory> items, Activity activity, Set<Long> selectedCategories) {
        super(inflater, R.layout.menu_category_item_view);

        setItems(items);
        context = activity;
        this.selectedCategories = selectedCategories;
        isEnglish = "en".equals(PreferenceUtils.getLanguage());
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    protected int[] getChildViewIds() {
        // Indexes 0, 1 and 2, used by setText, textView and view in update, follow this order.
        return new int[]{
                R.id.text, R.id.check_area, R.id.checkBox
        };
    }

    @Override
    protected void update(int position, MenuCategory item) {
        setText(0, isEnglish ? item.getName() : item.getName_ru());
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(0));
        CheckableLayout layout = view(1);
        layout.setChecked(selectedCategories.contains(item.getId()));
    }

}
