package uz.yummy.android.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uz.yummy.android.TestUtil.waitFor;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import uz.yummy.android.R;
import uz.yummy.android.TestUtil;
import uz.yummy.android.YummyTestRunner;
import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.DialogFragmentActivity;
import uz.yummy.android.ui.PlaceViewActivity;
import uz.yummy.android.ui.YummyMenuListActivity;
import uz.yummy.android.ui.orders.OrderListActivity;
import uz.yummy.stub.api.YummyApiServer;

/**
 * The menu jobs J30-J34 through the real screens, signed in at the stand-in server: the menu of a
 * delivery place, the dish dialog, checkout, the order form and my orders with reorder.
 */
@RunWith(YummyTestRunner.class)
@Config(shadows = MenuJobsTest.MapGeocoder.class)
public class MenuJobsTest {

	private static final String EMAIL = "aziz@yummy.test";

	private DataManager dataManager;
	private Place caravan;

	/** The device's geocoder: every point lies on one street. */
	@Implements(Geocoder.class)
	public static class MapGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.ROOT);
			address.setFeatureName("7 Amir Temur Ave");
			return Arrays.asList(address);
		}
	}

	@Before
	public void signIn() throws Exception {
		TestUtil.signIn(EMAIL, "secret12");
		dataManager = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(DataManager.class);
		caravan = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(PublicService.class)
				.getPlace("p1");
	}

	private void addToCart(String menuId, int count, double price) {
		YummyMenu menu = new YummyMenu();
		menu.setId(menuId);
		menu.setPrice(price);
		menu.setCurrencyCode("UZS");
		CartItem item = new CartItem();
		item.setYummyMenu(menu);
		item.setPlaceId("p1");
		item.setCount(count);
		item.setComment("no onions");
		dataManager.storeCartItem(item);
	}

	private static <A extends Activity> ActivityController<A> start(Class<A> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static Intent with(Class<?> type, Place place) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("place", place);
	}

	/** The activity that the screen started last, built and shown. */
	private static <A extends Activity> ActivityController<A> next(Activity from, Class<A> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static View bar(Activity activity, int id) {
		return ((DialogFragmentActivity) activity).getSupportActionBar().getCustomView().findViewById(id);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static void waitForRows(final Activity activity, final int count) throws Exception {
		waitFor(() -> list(activity) != null && list(activity).isShown() && list(activity).getCount() == count);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String row(Activity activity, int position, int id) {
		ListView list = list(activity);
		return text(list.getAdapter().getView(position, null, list), id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void menuFromDeliveryButtonPagesSearchesAndFilters() throws Exception {
		PlaceViewActivity placeView = start(PlaceViewActivity.class, with(PlaceViewActivity.class, caravan)).get();
		placeView.findViewById(R.id.btnDelivery).performClick();
		ActivityController<YummyMenuListActivity> screen = next(placeView, YummyMenuListActivity.class);
		YummyMenuListActivity menu = screen.get();
		waitForRows(menu, 4);
		assertEquals("Plov", row(menu, 0, R.id.tvTitle));
		assertEquals("25,000.00 сум", row(menu, 0, R.id.tvPrice));
		assertEquals("Main dishes", row(menu, 0, R.id.tvCategory));

		screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "pizza"));
		waitForRows(menu, 1);
		assertEquals("Pizza Margherita", row(menu, 0, R.id.tvTitle));
		assertEquals("pizza", text(menu.getSupportActionBar().getCustomView(), R.id.tvTitle));
		waitFor(() -> {
			Cursor c = menu.getContentResolver().query(
					Uri.parse("content://uz.yummy.android.search.recent.menu/suggestions"), null, "query = ?",
					new String[] { "pizza" }, null);
			return c.getCount() == 1;
		});
		bar(menu, R.id.btnCancel).performClick();
		waitForRows(menu, 4);

		menu.findViewById(R.id.llFilter).performClick();
		waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag("filter") != null);
		DialogFragment filter = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("filter");
		ListView categories = (ListView) filter.getView().findViewById(R.id.listView);
		categories.performItemClick(categories.getChildAt(1), 1, 1); // after the header: Main dishes
		filter.getView().findViewWithTag(2L).performClick(); // Spicy
		filter.getView().findViewById(R.id.btn_apply).performClick();
		waitForRows(menu, 1);
		assertEquals("Shashlik", row(menu, 0, R.id.tvTitle));
	}

	@Test
	public void dishDialogAddsSizeCountAndCommentToCart() throws Exception {
		YummyMenuListActivity menu = start(YummyMenuListActivity.class, with(YummyMenuListActivity.class, caravan)).get();
		waitForRows(menu, 4);
		assertEquals("Total: 0.00 сум", text(menu.findViewById(R.id.llCart), R.id.tvPrice));
		ListView list = list(menu);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)); // Pizza Margherita
		android.app.Dialog dish = ShadowDialog.getLatestDialog();
		assertTrue(dish instanceof MenuViewDialog);
		((Spinner) dish.findViewById(R.id.spSize)).setSelection(2); // Large
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("50,000.00 сум", text(dish.getWindow().getDecorView(), R.id.tvPrice));
		dish.findViewById(R.id.btnPlus).performClick();
		((EditText) dish.findViewById(R.id.etComment)).setText("thin crust");
		dish.findViewById(R.id.btnAdd).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("Added to the cart", toast());
		List<CartItem> cart = dataManager.getCartItems("p1");
		assertEquals(1, cart.size());
		assertEquals(3, cart.get(0).getPriceId());
		assertEquals(2, cart.get(0).getCount());
		assertEquals("thin crust", cart.get(0).getComment());
		assertEquals("Total: 100,000.00 сум", text(menu.findViewById(R.id.llCart), R.id.tvPrice));
	}
}
