/*
 * Shows the user's past orders as a paged list and handles reordering. createPager returns an
 * OrderPager whose iterator asks PublicService for orders, starting from an offset kept in a
 * shared MenuFilter. createAdapter builds an OrderListAdapter whose button listener copies a
 * chosen order into the local cart through DataManager and then opens checkout. The injected
 * PublicService is used by the pager, and DataManager by the reorder callback.
 */
package uz.yummy.android.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import java.util.List;

import uz.yummy.android.R;
import uz.yummy.android.core.OrderPager;
import uz.yummy.android.core.client.PageIterator;
import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.MenuFilter;
import uz.yummy.android.core.domain.MyOrder;
import uz.yummy.android.core.domain.MyOrderItem;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.core.service.ResourcePager;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.OnBtnClickListener;
import uz.yummy.android.ui.PagedItemFragment;
import uz.yummy.android.ui.menu.CheckoutViewActivity;

public class OrderListFragment extends PagedItemFragment<MyOrder> {
    @Inject
    PublicService publicService;
    @Inject
    DataManager dataManager;

    /**
     * One filter instance is shared by every iterator this fragment creates; each createIterator
     * call overwrites its start before the request.
     */
    private MenuFilter filter = new MenuFilter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_order_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super.onActivityCreated has run.
        setEmptyText(R.string.empty);
    }

    @Override
	protected ResourcePager<MyOrder> createPager() {
		return new OrderPager() {

			public PageIterator<MyOrder> createIterator(long start) throws Exception {
                // The offset is written into the shared filter first, so getOrderList receives
                // this iterator's start.
                filter.setStart(start);
                return publicService.getOrderList(filter);
			}

		};
	}

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.error_posters_load;
    }

    @Override
    protected SingleTypeAdapter<MyOrder> createAdapter(List<MyOrder> items) {
        final OrderListAdapter adapter = new OrderListAdapter(getLayoutInflater(null), items, getActivity());
        adapter.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(View view, Object object) {
                // The cast holds because OrderListAdapter.update tags the reorder button with the
                // row's MyOrder.
                MyOrder myOrder = (MyOrder) object;
                // Checkout gets a minimal Place that carries only the order's place id and
                // currency.
                Place place = new Place();
                place.setPid(myOrder.getPlace());
                place.setCurrency(myOrder.getCurrency());

                // Cart entries for this place are cleared first, so afterwards the cart holds this
                // order's items rather than a mix with older ones for the same place.
                dataManager.removeCartItemByPlaceId(myOrder.getPlace());

                String currencyCode = myOrder.getCurrency().getCode();
                // Each ordered item becomes a CartItem with the item's quantity and comment and
                // the order's place, and its price id is set to -1. Its menu entry is rebuilt from
                // the item's id, name, price and sizable flag plus the order's currency code.
                for (MyOrderItem item : myOrder.getMyOrderItems()) {
                    CartItem cartItem = new CartItem();
                    cartItem.setCount(item.getQty());
                    cartItem.setPlaceId(myOrder.getPlace());
                    cartItem.setPriceId(-1);
                    cartItem.setComment(item.getComment());
                    YummyMenu menu = new YummyMenu();
                    menu.setId(item.getMenuID());
                    menu.setName(item.getName());
                    menu.setPrice(item.getPrice());
                    menu.setSizable(item.isSizable());
                    menu.setCurrencyCode(currencyCode);
                    cartItem.setYummyMenu(menu);
                    // If storing an item fails, the stack trace is printed and the loop moves on.
                    // Checkout still opens with whatever items were stored.
                    try {
                        dataManager.storeCartItem(cartItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(getActivity(), CheckoutViewActivity.class);
                // The Place is passed under the "place" extra key.
                intent.putExtra("place", place);
                startActivity(intent);
            }

            @Override
            public void onBtnLongClick(View view, Object object) {
                // can't be
            }
        });
        return adapter;
    }


}
