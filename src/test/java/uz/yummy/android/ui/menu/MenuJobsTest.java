/*
 * Tests the menu, cart and order screens end to end under Robolectric, with a sign-in before each
 * test and geocoder lookups answered from a fixed list. signIn prepares the user, the geocoder
 * answer, the DataManager that holds the cart, and place p1. addToCart writes cart rows straight
 * into DataManager, so checkout tests start from a known cart. start, next and with build screens
 * and follow the intents they start, while list, row, text and bar read their views. orderForm
 * chains checkout to the order form and keeps the checkout screen, so a test can return the form's
 * result to it. Assertions compare the screens with DataManager and with the orders YummyApiServer
 * records.
 */
package uz.yummy.android.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uz.yummy.android.TestUtil.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import roboguice.RoboGuice;
import uz.yummy.android.R;
import uz.yummy.android.TestUtil;
import uz.yummy.android.YummyTestRunner;
import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.Place;
import uz.yummy.android.core.domain.YummyAddress;
import uz.yummy.android.core.domain.YummyMenu;
import uz.yummy.android.core.service.PublicService;
import uz.yummy.android.persistence.DataManager;
import uz.yummy.android.ui.DialogFragmentActivity;
import uz.yummy.android.ui.PlaceViewActivity;
import uz.yummy.android.ui.YummyMenuListActivity;
import uz.yummy.android.ui.YummyMenuListFragment;
import uz.yummy.android.ui.orders.OrderListActivity;
import uz.yummy.android.util.ApiUtils;
import uz.yummy.stub.api.YummyApiServer;

/**
 * The menu jobs through the real screens, signed in at the stand-in server: the menu of a
 * delivery place, the dish dialog, checkout, the order form and my orders with reorder.
 */
@RunWith(YummyTestRunner.class)
@Config(shadows = TestUtil.AnsweringGeocoder.class)
public class MenuJobsTest {

	/**
	 * The account that signIn uses and whose orders the server-side checks read.
	 */
	private static final String EMAIL = "aziz@yummy.test";

	/**
	 * The cart store, read to check what the screens add or clear.
	 */
	private DataManager dataManager;
	/**
	 * Place p1, passed under the "place" extra to each screen under test.
	 */
	private Place caravan;
	/**
	 * Set by orderForm, so a test can deliver the order form's result back to the checkout screen.
	 */
	private CheckoutViewActivity checkoutScreen;

	@Before
	public void signIn() throws Exception {
		TestUtil.signIn(EMAIL, "secret12");
		// every point of the map lies on one street
		Address address = new Address(Locale.ROOT);
		address.setFeatureName("7 Amir Temur Ave");
		// The shadow geocoder returns this one-element list for every lookup. Tests that set an
		// address line on it change the answer for all later lookups in that test.
		TestUtil.AnsweringGeocoder.answer = Arrays.asList(address);
		// DataManager and PublicService both come from the application's RoboGuice injector.
		dataManager = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(DataManager.class);
		caravan = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(PublicService.class)
				.getPlace("p1");
	}

	private void addToCart(String menuId, int count, double price) {
		// The dish id also serves as its name, so checkout rows show titles like m1 and m4, which
		// the checkout test matches on. Every item goes to place p1 with the same comment.
		YummyMenu menu = new YummyMenu();
		menu.setId(menuId);
		menu.setName(menuId);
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
		// Puts the place under the "place" extra, where these screens read it.
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("place", place);
	}

	/** The activity that the screen started last, built and shown. */
	private static <A extends Activity> ActivityController<A> next(Activity from, Class<A> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static View bar(Activity activity, int id) {
		// The cast assumes the screen is a DialogFragmentActivity with a custom action bar view.
		return ((DialogFragmentActivity) activity).getSupportActionBar().getCustomView().findViewById(id);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static void waitForRows(final Activity activity, final int count) throws Exception {
		// Waits for exactly count rows on a shown list. The null check covers a list that is not
		// yet inflated.
		waitUntil(() -> list(activity) != null && list(activity).isShown() && list(activity).getCount() == count);
	}

	private static String text(Activity activity, int id) {
		return TestUtil.text(activity.getWindow().getDecorView(), id);
	}

	private static String row(Activity activity, int position, int id) {
		ListView list = list(activity);
		// Builds a fresh row view for the position without a convertView, so it works for rows off
		// screen and leaves the list's own views untouched.
		return TestUtil.text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void menuFromDeliveryButtonPagesSearchesAndFilters() throws Exception {
		PlaceViewActivity placeView = start(PlaceViewActivity.class, with(PlaceViewActivity.class, caravan)).get();
		// The place view's list fragment must finish loading before the delivery button is tapped.
		TestUtil.waitForLoad(placeView.getSupportFragmentManager().findFragmentById(android.R.id.list));
		placeView.findViewById(R.id.btnDelivery).performClick();
		ActivityController<YummyMenuListActivity> screen = next(placeView, YummyMenuListActivity.class);
		YummyMenuListActivity menu = screen.get();
		// Four rows are p1's full menu before any search or filter.
		waitForRows(menu, 4);
		assertEquals("Plov", row(menu, 0, R.id.tvTitle));
		// The price is formatted with digit grouping, two decimals and the currency.
		assertEquals("25,000.00 сум", row(menu, 0, R.id.tvPrice));
		assertEquals("Main dishes", row(menu, 0, R.id.tvCategory));

		// newIntent delivers ACTION_SEARCH to the running screen as a submitted search would. The
		// query must cut the list to one row and appear as the bar title.
		screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "pizza"));
		waitForRows(menu, 1);
		assertEquals("Pizza Margherita", row(menu, 0, R.id.tvTitle));
		assertEquals("pizza", TestUtil.text(menu.getSupportActionBar().getCustomView(), R.id.tvTitle));
		// The search also records the query in the recent-suggestions provider, so the test polls
		// until exactly one row for "pizza" exists. The cursor is closed in finally on every poll.
		waitUntil(() -> {
			Cursor c = menu.getContentResolver().query(
					Uri.parse("content://uz.yummy.android.search.recent.menu/suggestions"), null, "query = ?",
					new String[] { "pizza" }, null);
			try {
				return c.getCount() == 1;
			} finally {
				c.close();
			}
		});
		// Cancel in the bar drops the search, which brings back all four rows.
		bar(menu, R.id.btnCancel).performClick();
		waitForRows(menu, 4);

		DialogFragment filter = filter(menu, null);
		ListView categories = (ListView) filter.getView().findViewById(R.id.listView);
		categories.performItemClick(categories.getChildAt(1), 1, 1); // after the header: Main dishes
		// The type toggles are found by a Long tag.
		filter.getView().findViewWithTag(2L).performClick(); // Spicy
		filter.getView().findViewById(R.id.btn_apply).performClick();
		// The category and the type together leave a single dish.
		waitForRows(menu, 1);
		assertEquals("Shashlik", row(menu, 0, R.id.tvTitle));
	}

	@Test
	public void reopenedFilterTicksEveryAppliedCategoryUpToTheLast() throws Exception {
		YummyMenuListActivity menu = start(YummyMenuListActivity.class, with(YummyMenuListActivity.class, caravan)).get();
		waitForRows(menu, 4);
		DialogFragment first = filter(menu, null);
		ListView categories = (ListView) first.getView().findViewById(R.id.listView);
		categories.performItemClick(categories.getChildAt(3), 3, 3); // Drinks
		categories.performItemClick(categories.getChildAt(4), 4, 4); // Desserts, the last
		first.getView().findViewById(R.id.btn_apply).performClick();
		// Drinks and Desserts together hold one dish.
		waitForRows(menu, 1);

		// Passing first makes filter wait for a new fragment rather than return the old one still
		// found under the tag.
		DialogFragment second = filter(menu, first);
		categories = (ListView) second.getView().findViewById(R.id.listView);
		assertTrue(categories.isItemChecked(3));
		assertTrue(categories.isItemChecked(4));
		// a category ticked and left with Back stays out of the filter
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		second.getView().findViewById(R.id.btnBack).performClick();
		// Only the two categories applied earlier remain, and the one ticked in this dialog is
		// dropped by Back.
		assertEquals(2, ((YummyMenuListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.content_frame))
				.getFilter().getCategories().size());
	}

	@Test
	public void filterOpensWithTheCategoriesWhenTheTypesFailedToLoad() throws Exception {
		// Only requests whose path ends in /menu/types fail with an IOException. All other URLs go
		// through the default factory.
		HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
			public HttpURLConnection create(URL url) throws IOException {
				if (url.getPath().endsWith("/menu/types"))
					throw new IOException("no connection");
				return HttpRequest.ConnectionFactory.DEFAULT.create(url);
			}

			public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
				return HttpRequest.ConnectionFactory.DEFAULT.create(url, proxy);
			}
		});
		try {
			YummyMenuListActivity menu = start(YummyMenuListActivity.class, with(YummyMenuListActivity.class, caravan)).get();
			TestUtil.waitForLoad(menu.getSupportFragmentManager().findFragmentById(R.id.content_frame));
			// Six rows means the dialog still opens with all categories when the types request
			// fails.
			ListView categories = (ListView) filter(menu, null).getView().findViewById(R.id.listView);
			assertEquals(6, categories.getCount()); // the header, four categories and the types' footer
		} finally {
			// Clearing the factory in finally keeps failing type requests from reaching other
			// tests, even when an assertion throws.
			HttpRequest.setConnectionFactory(null);
		}
	}

	@Test
	public void menuRowReusedForADishWithoutPhotoKeepsThePlaceholder() throws Exception {
		YummyMenuListActivity menu = start(YummyMenuListActivity.class, with(YummyMenuListActivity.class, caravan)).get();
		waitForRows(menu, 4);
		ListView list = list(menu);
		View row = list.getAdapter().getView(0, null, list); // Plov, its photo on the way
		list.getAdapter().getView(2, row, list); // Shashlik, no photo
		// The second getView rebinds Plov's view to Shashlik, as a scrolling list reuses rows. The
		// image view must then have no pending load left.
		ImageView image = (ImageView) row.findViewById(R.id.image);
		assertNull(ImageLoader.getInstance().getLoadingUriForView(image)); // Plov's load can't land
		// A dish without a photo also leaves its loading spinner hidden.
		assertEquals(View.GONE, row.findViewById(R.id.pb_loading).getVisibility());
	}

	/** Opens the menu's filter dialog, a new one after the given one, once its view is made. */
	private static DialogFragment filter(YummyMenuListActivity menu, DialogFragment before) throws Exception {
		// Tapping llFilter shows a dialog fragment under the tag "filter". The wait needs a
		// fragment that differs from before and whose view exists.
		menu.findViewById(R.id.llFilter).performClick();
		waitUntil(() -> {
			Object shown = menu.getSupportFragmentManager().findFragmentByTag("filter");
			return shown != null && shown != before && ((DialogFragment) shown).getView() != null;
		});
		return (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("filter");
	}

	@Test
	public void dishDialogAddsSizeCountAndCommentToCart() throws Exception {
		YummyMenuListActivity menu = start(YummyMenuListActivity.class, with(YummyMenuListActivity.class, caravan)).get();
		waitForRows(menu, 4);
		// An empty cart shows a zero total.
		assertEquals("Total: 0.00 сум", TestUtil.text(menu.findViewById(R.id.llCart), R.id.tvPrice));
		ListView list = list(menu);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)); // Pizza Margherita
		Dialog dish = ShadowDialog.getLatestDialog();
		assertTrue(dish instanceof MenuViewDialog);
		((Spinner) dish.findViewById(R.id.spSize)).setSelection(2); // Large
		// Idling lets the size spinner's listener run, which updates the dish price.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50,000.00 сум", TestUtil.text(dish.getWindow().getDecorView(), R.id.tvPrice));
		// Plus raises the count from 1 to 2, so the cart total becomes 2 × 50,000 = 100,000.
		dish.findViewById(R.id.btnPlus).performClick();
		((EditText) dish.findViewById(R.id.etComment)).setText("thin crust");
		dish.findViewById(R.id.btnAdd).performClick();
		// Idling runs the add handling, so the toast and the stored cart row exist before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Added to the cart", ShadowToast.getTextOfLatestToast());
		List<CartItem> cart = dataManager.getCartItems("p1");
		assertEquals(1, cart.size());
		// The cart row records the chosen size as a price id, along with the count of 2 and the
		// typed comment.
		assertEquals(3, cart.get(0).getPriceId());
		assertEquals(2, cart.get(0).getCount());
		assertEquals("thin crust", cart.get(0).getComment());
		assertEquals("Total: 100,000.00 сум", TestUtil.text(menu.findViewById(R.id.llCart), R.id.tvPrice));
	}

	@Test
	public void checkoutCountsChangeTotalAndCloseEmptiesCart() throws Exception {
		// The cart starts at 1 × 25,000 + 2 × 8,000 = 41,000.
		addToCart("m1", 1, 25000);
		addToCart("m4", 2, 8000);
		YummyMenuListActivity menu = start(YummyMenuListActivity.class, with(YummyMenuListActivity.class, caravan)).get();
		waitForRows(menu, 4);
		menu.findViewById(R.id.llCart).performClick();
		CheckoutViewActivity checkout = next(menu, CheckoutViewActivity.class).get();
		assertEquals("41,000.00 сум", text(checkout, R.id.tvTotalPrice));
		ListView rows = (ListView) checkout.findViewById(R.id.listView);
		// Rows are matched by title, which addToCart set to the dish id, so only m4's plus is
		// tapped.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("m4".equals(TestUtil.text(rows.getChildAt(i), R.id.tvTitle)))
				rows.getChildAt(i).findViewById(R.id.btnPlus).performClick();
		}
		// The total becomes 41,000 + 8,000 = 49,000, and DataManager's count for m4 rises from 2
		// to 3.
		assertEquals("49,000.00 сум", text(checkout, R.id.tvTotalPrice));
		assertEquals(3, dataManager.getCartItemByMenuId("m4", "p1").get(0).getCount());

		// Close must empty the cart of p1 and finish the checkout screen.
		bar(checkout, R.id.btnClose).performClick();
		assertTrue(dataManager.getCartItems("p1").isEmpty());
		assertTrue(checkout.isFinishing());
	}

	/** The order form opened from checkout, with the cart of two plovs; waits for the form. */
	private AddressAddActivity orderForm() throws Exception {
		// 2 × 25,000 gives the 50,000 total that the history-address test expects the order to
		// send.
		addToCart("m1", 2, 25000);
		checkoutScreen = start(CheckoutViewActivity.class, with(CheckoutViewActivity.class, caravan)).get();
		checkoutScreen.findViewById(R.id.btnOrder).performClick();
		AddressAddActivity form = next(checkoutScreen, AddressAddActivity.class).get();
		// The form's fullContent only shows once the form has loaded.
		waitUntil(() -> form.findViewById(R.id.fullContent).isShown());
		return form;
	}

	private static void order(Activity form) {
		form.findViewById(R.id.btnOrder).performClick();
	}

	private static EditText field(Activity form, int id) {
		return (EditText) form.findViewById(id);
	}

	@Test
	public void orderFormPrefillsChecksAndSendsHistoryAddress() throws Exception {
		AddressAddActivity form = orderForm();
		// The first order the server lists is taken as the latest one, whose names and phone the
		// form must fill in.
		JSONObject last = new JSONObject(YummyApiServer.orders(EMAIL).get(0));
		assertEquals(last.getString("firstName"), field(form, R.id.etName).getText().toString());
		assertEquals(last.getString("phone"), field(form, R.id.etPhone).getText().toString());

		// Each step leaves exactly one input missing, so each toast shows the check the form makes
		// next: last name, phone, map location, then saved address.
		field(form, R.id.et_last_name).setText("");
		order(form);
		assertEquals("Please fill in the required fields", ShadowToast.getTextOfLatestToast());
		field(form, R.id.et_last_name).setText(last.getString("lastName"));
		field(form, R.id.etPhone).setText("");
		order(form);
		assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
		field(form, R.id.etPhone).setText("+998 90 000 00 01");
		order(form); // typed address, left empty
		assertEquals("Please select a location on the map", ShadowToast.getTextOfLatestToast());
		// btn3 switches the form to a saved address from the history list.
		form.findViewById(R.id.btn3).performClick();
		order(form); // no saved address picked
		assertEquals("Please fill in the required fields", ShadowToast.getTextOfLatestToast());

		ListView history = (ListView) form.findViewById(R.id.listView);
		waitUntil(() -> history.getChildCount() > 0);
		history.performItemClick(history.getChildAt(0), 0, history.getItemIdAtPosition(0));
		// The count is read before sending, so exactly one new order is expected.
		int orders = YummyApiServer.orders(EMAIL).size();
		order(form);
		waitUntil(() -> form.isFinishing());
		assertEquals("Your order has been placed", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(dataManager.getCartItems("p1").isEmpty());
		assertEquals(orders + 1, YummyApiServer.orders(EMAIL).size());
		JSONObject sent = new JSONObject(YummyApiServer.orders(EMAIL).get(0));
		assertEquals("+998 90 000 00 01", sent.getString("phone"));
		// The sent address must be the picked history entry's, and the total must be 50,000.
		assertEquals(((YummyAddress) history.getItemAtPosition(0)).getAddress(), sent.getString("address"));
		assertEquals(50000, sent.getDouble("totalPrice"), 0);

		// Returning RESULT_OK with request code 1 must make checkout finish.
		shadowOf(checkoutScreen).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertTrue(checkoutScreen.isFinishing());
	}

	@Test
	public void orderFormSendsTheAddressOfTheMapFix() throws Exception {
		// A device location gives the map its first fix.
		TestUtil.setDeviceLocation(41.31, 69.28);
		// While the answer has no address line, the feature name is what gets sent.
		assertEquals("7 Amir Temur Ave", mapOrder());
		// an address of one line gives that line, looked up away from the main thread
		TestUtil.AnsweringGeocoder.answer.get(0).setAddressLine(0, "7 Amir Temur Ave, Tashkent");
		assertEquals("7 Amir Temur Ave, Tashkent", mapOrder());
		// AnsweringGeocoder.thread holds the thread of the last lookup, which must not be the main
		// thread.
		assertNotSame(Looper.getMainLooper().getThread(), TestUtil.AnsweringGeocoder.thread);
	}

	/** Orders to the map's first fix once its marker shows the address found; gives the address sent. */
	private String mapOrder() throws Exception {
		AddressAddActivity form = orderForm();
		// btn2 switches the form to a location picked on the map.
		form.findViewById(R.id.btn2).performClick();
		GoogleMap map = ((MapView) form.findViewById(R.id.mapView)).getMap();
		waitUntil(() -> {
			// The map's markers are read by reflection. The wait ends when a single marker's title
			// starts with the answered feature name followed by a comma.
			List<Marker> markers = ReflectionHelpers.getField(map, "markers");
			return markers.size() == 1 && markers.get(0).getTitle().startsWith("7 Amir Temur Ave,");
		});
		order(form);
		waitUntil(() -> form.isFinishing());
		assertEquals("Your order has been placed", ShadowToast.getTextOfLatestToast());
		// Returns the address of the order just placed, which the server lists first.
		return new JSONObject(YummyApiServer.orders(EMAIL).get(0)).getString("address");
	}

	@Test
	public void pickupOrderNeedsNoAddress() throws Exception {
		AddressAddActivity form = orderForm();
		// With pickup chosen the empty typed address passes, and the order is sent with pickup
		// true and an empty address.
		form.findViewById(R.id.rbPickup).performClick();
		order(form); // the typed address left empty
		waitUntil(() -> form.isFinishing());
		JSONObject sent = new JSONObject(YummyApiServer.orders(EMAIL).get(0));
		assertTrue(sent.getBoolean("pickup"));
		assertEquals("", sent.getString("address"));
	}

	@Test
	public void myOrdersShowStatusAndTotalAndReorderFillsCheckout() throws Exception {
		// The expected values come from the latest order: its place, and its total formatted by
		// ApiUtils in the order's currency.
		JSONObject last = new JSONObject(YummyApiServer.orders(EMAIL).get(0));
		String place = last.getString("place");
		String total = ApiUtils.currencyFormat(last.getDouble("totalPrice"), last.getJSONObject("currency").getString("code"));
		OrderListActivity orders = start(OrderListActivity.class, new Intent()).get();
		// The list shows at most 10 orders per page, so the expected count is the smaller of 10
		// and the server's order count.
		waitForRows(orders, Math.min(10, YummyApiServer.orders(EMAIL).size())); // the first page
		View row = list(orders).getChildAt(0);
		assertEquals(last.getString("placeName"), TestUtil.text(row, R.id.tvTitle));
		assertEquals(total, TestUtil.text(row, R.id.tvPrice));
		assertEquals(last.getJSONObject("status").getString("name"), TestUtil.text(row, R.id.tvStatus));

		// Reorder must put one cart row per order item into the cart of the order's place, then
		// open checkout with the same total.
		row.findViewById(R.id.btnReorder).performClick();
		assertEquals(last.getJSONArray("items").length(), dataManager.getCartItems(place).size());
		CheckoutViewActivity checkout = next(orders, CheckoutViewActivity.class).get();
		assertEquals(total, text(checkout, R.id.tvTotalPrice));
	}

	@Test
	public void menuRowOfPlaceWithoutDeliveryHidesCart() throws Exception {
		// Place p8, whose menu screen must show no cart.
		Place registan = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(PublicService.class)
				.getPlace("p8");
		PlaceViewActivity placeView = start(PlaceViewActivity.class, with(PlaceViewActivity.class, registan)).get();
		ArrayList<View> rows = new ArrayList<View>();
		waitUntil(() -> {
			// The menu row appears once the place view loads. Views whose text contains "Menu" are
			// collected, and only the first one found is used.
			placeView.getWindow().getDecorView().findViewsWithText(rows, "Menu", View.FIND_VIEWS_WITH_TEXT);
			return !rows.isEmpty();
		});
		View row = rows.get(0);
		// The text view found is walked up to the first ancestor that has a click listener, which
		// is where the tap must land.
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		row.performClick();
		YummyMenuListActivity menu = next(placeView, YummyMenuListActivity.class).get();
		// This place's menu shows its empty view while the cart bar stays hidden.
		waitUntil(() -> menu.findViewById(android.R.id.empty).isShown());
		assertFalse(menu.findViewById(R.id.llCart).isShown());
	}
}
