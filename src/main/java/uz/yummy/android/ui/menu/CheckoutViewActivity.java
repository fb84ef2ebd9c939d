/*
 * Shows the cart for one place as a checkout screen: onCreate reads the place from the intent
 * extra "place", loads that place's cart items from DataManager into a CheckoutListAdapter and
 * writes the summed price. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. While it lives, each CartItem posted on the bus replaces the stored entry for the
 * same menu item and the total is recomputed. The order button hands the place to
 * AddressAddActivity, and a RESULT_OK from there is passed back before this screen closes; the
 * close button empties the place's cart.
 */
package uz.yummy.android.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.TypefaceUtils;
import com.github.kevinsawicki.wishlist.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

import uz.yummy.android.R;
import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.DialogFragmentActivity;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.android.widget.LockableListView;

public class CheckoutViewActivity extends DialogFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.listView)
    private LockableListView listView;
    @InjectView(R.id.btnOrder)
    private Button btnOrder;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.tvTotalOrder)
    TextView tvTotalOrder;
    @InjectView(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    /**
     * Every cart read and write in this activity goes through this manager, keyed by
     * place.getPid(), so all operations here are scoped to the one place.
     */
    @Inject
    DataManager dataManager;
    /**
     * Must arrive as the "place" extra, because onCreate and every later handler call getPid() on
     * it without a null check.
     */
    private Place place;
    private CheckoutListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.order_view);

        place = getSerializableExtra("place");

        // Registers onEventMainThread for CartItem posts, such as the one MenuViewDialog sends
        // after Add; the matching unregister in onDestroy stops the bus from holding a finished
        // activity.
        EventBus.getDefault().register(this);

        ActionBar actionBar = getSupportActionBar();
        // The custom header replaces the stock title and home icon, and its Cancel and Close
        // buttons reach onClick through their ids.
        View headerView = LayoutInflater.from(this).inflate(R.layout.cart_action_bar_view, null);

        TextView title = (TextView) headerView.findViewById(R.id.tvTitle);
        title.setText(R.string.checkout);

        Button btnBack = (Button) headerView.findViewById(R.id.btnCancel);
        btnBack.setOnClickListener(this);

        Button btnDelete = (Button) headerView.findViewById(R.id.btnClose);
        btnDelete.setOnClickListener(this);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        actionBar.setCustomView(headerView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Roman.otf", title, btnBack);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Bold.otf", tvTotalOrder);
        TypefaceUtils.setTypeface("font/HelveticaNeueCyr-Light.otf", tvTotalPrice);

        btnOrder.setOnClickListener(this);

        // If the load fails, the exception is only printed and the adapter gets an empty list
        // instead of no data.
        List<CartItem> cartItems = new ArrayList<>();
        try {
            cartItems = dataManager.getCartItems(place.getPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new CheckoutListAdapter(getLayoutInflater(), cartItems, this);
        listView.setAdapter(adapter);
        updateTotalSum();
        sendScroll();
    }

    /**
     * Scrolls the outer ScrollView to the top after about 100 ms. The Handler is created on the
     * calling main thread and the background thread only sleeps, so the posted Runnable runs the
     * scroll back on the main thread instead of inside onCreate itself.
     */
    private void sendScroll() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; every other id is passed to the superclass and its
        // result returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.btnOrder:
                // Request code 1 is not checked in onActivityResult, so any RESULT_OK that comes
                // back to this activity closes checkout.
                Intent intent = new Intent(this, AddressAddActivity.class);
                intent.putExtra("place", place);
                startActivityForResult(intent, 1);
                break;
            case R.id.btnClose:
                // Deletes every cart entry for this place before recomputing the total, so
                // updateTotalSum then sees an empty cart, shows a zero total and hides the order
                // button.
                dataManager.removeCartItemByPlaceId(place.getPid());
                updateTotalSum();
                adapter.setItems(new ArrayList<CartItem>());
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the cart from DataManager rather than reading the adapter, and sums the menu price
     * for each item's priceId times its count. For example, a 12000 item at priceId 2 with count 3
     * plus a 5000 item with count 1 gives 41000.
     */
    private void updateTotalSum() {
        List<CartItem> cartItems = new ArrayList<>();
        try {
            cartItems = dataManager.getCartItems(place.getPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        double total = 0;
        YummyMenu yummyMenu;
        for (CartItem cartItem : cartItems) {
            yummyMenu = cartItem.getYummyMenu();
            total += yummyMenu.getPrice(cartItem.getPriceId()) * cartItem.getCount();
        }
        // A place with no currency is formatted as UZS.
        String currencyCode = place.getCurrency() != null ? place.getCurrency().getCode() : "UZS";
        tvTotalPrice.setText(ApiUtils.currencyFormat(total, currencyCode));
        // An empty cart, including one left empty by a failed load, hides the order button.
        if(cartItems.isEmpty()) {
            ViewUtils.setGone(btnOrder, true);
        }
    }

    /**
     * Stores the changed cart item for this place and refreshes the totals and list
     *
     * @param cartItem CartItem object to update existing item
     */
    @SuppressWarnings({"unused"})
    public void onEventMainThread(CartItem cartItem) {
        // The incoming item is re-keyed to this place, and any stored entry with the same menu id
        // is deleted before storing, so the cart keeps one entry per menu item per place.
        cartItem.setPlaceId(place.getPid());
        dataManager.removeCartItemByMenuId(cartItem.getYummyMenu().getId(), place.getPid());
        try {
            dataManager.storeCartItem(cartItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTotalSum();
        // Only the total is reloaded from storage; the adapter is just told to redraw the items it
        // already holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as backing out of address entry, leaves checkout open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish(); // pass the successful result on and close checkout
        }
    }
}
