/*
 * Binds cart items to order_list_item rows that show the menu name, the price of the item's chosen
 * price id in its currency, and the count. The minus and plus buttons change the item's count in
 * place, redraw the count and post the changed item on the default EventBus.
 */
package uz.yummy.android.ui.menu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.TypefaceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.util.ApiUtils;

public class CheckoutListAdapter extends SingleTypeAdapter<CartItem> {
    protected Activity context;

    public CheckoutListAdapter(LayoutInflater inflater, List<CartItem> items, Activity context) {
        super(inflater, R.layout.order_list_item);

        setItems(items);

        this.context = context;
    }

    @Override
    public long getItemId(final int position) {
        final String id = getItem(position).getYummyMenu().getId();
        // Uses the hash of the menu id when that id is non-empty, else the superclass id; two cart
        // items for the same menu share an id.
        return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        // The order fixes the indexes used in update: 0 title, 1 price, 2 count, 3 minus, 4 plus.
        return new int[]{R.id.tvTitle, R.id.tvPrice, R.id.tvCount, R.id.btnMinus,  R.id.btnPlus};
    }

    @Override
    protected void update(int position, final CartItem item) {
        final YummyMenu yummyMenu = item.getYummyMenu();

        setText(0, yummyMenu.getName());

        setText(1, ApiUtils.currencyFormat(yummyMenu.getPrice(item.getPriceId()), yummyMenu.getCurrencyCode()));

        setNumber(2, item.getCount());

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Bold.otf", textView(0));

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Light.otf", textView(1), textView(2));


        Button btnMinus = view(3);
        // Listeners are set again on every bind, so each one acts on the item currently shown in
        // that row.
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = item.getCount();

                // The count never drops below 1. From 3 it goes to 2 and is posted; at 1 nothing
                // changes and nothing is posted.
                if (item.getCount() >= 2) {
                    count -= 1;
                    item.setCount(count);
                    setNumber(2, count);
                    EventBus.getDefault().post(item);
                }
            }
        });

        Button btnPlus = view(4);
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound; each press adds one, redraws the count and posts the
                // item.
                int count = item.getCount();
                count += 1;
                item.setCount(count);
                setNumber(2, count);
                EventBus.getDefault().post(item);
            }
        });

    }
}
