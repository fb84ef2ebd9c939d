/*
 * Binds each YummyAddress into the platform single-choice row. On every bind, update writes
 * getAddress and the font into its one text view and leaves the check mark to the list.
 */
package uz.yummy.android.ui.menu;

import android.app.Activity;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import java.util.List;

import uz.yummy.android.core.domain.YummyAddress;

/**
 * Rows of the addresses used in earlier orders; the picked row stays checked.
 */
public class AddressListAdapter extends SingleTypeAdapter<YummyAddress> {

    public AddressListAdapter(final LayoutInflater inflater, final List<YummyAddress> items, Activity activity) {
        super(inflater, android.R.layout.simple_list_item_single_choice);
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        // There is one child view, so update uses only index 0.
        return new int[] { android.R.id.text1 };
    }

    @Override
    protected void update(final int position, final YummyAddress item) {
        setText(0, item.getAddress());
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", textView(0));
    }
}
