/*
 * Stores CartItems through CartStore in the writable database that CacheHelper opens, then reads
 * them back by column filters or by row id. The checks cover items kept apart by place, removal by
 * both menu and place, and the price of the chosen size.
 */
package uz.yummy.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.YummyMenu;

/**
 * The cart kept per place in the cache database, with the chosen size's price.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	private final SQLiteDatabase db = new CacheHelper(RuntimeEnvironment.getApplication())
			.getWritableDatabase();
	private final CartStore store = new CartStore();

	/**
	 * Every menu has a base price of 10 and a medium price of 12, and is sizable only when priceId
	 * > 0; returns the row id that store() gives.
	 */
	private long add(String menuId, String placeId, int priceId) {
		YummyMenu menu = new YummyMenu();
		menu.setId(menuId);
		menu.setPrice(10);
		menu.setPriceMedium(12);
		menu.setSizable(priceId > 0);
		CartItem item = new CartItem();
		item.setYummyMenu(menu);
		item.setPlaceId(placeId);
		item.setPriceId(priceId);
		return store.store(db, item);
	}

	/**
	 * Takes column, value pairs in turn; an odd count throws at the missing value.
	 */
	private static Map<String, String> filter(String... columnsAndValues) {
		Map<String, String> filter = new HashMap<String, String>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			filter.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return filter;
	}

	/**
	 * Reads every matching row through loadFrom, then closes the cursor.
	 */
	private List<CartItem> find(String... columnsAndValues) {
		List<CartItem> items = new ArrayList<CartItem>();
		Cursor cursor = store.getCursor(db, filter(columnsAndValues));
		while (cursor.moveToNext()) {
			items.add(store.loadFrom(cursor));
		}
		cursor.close();
		return items;
	}

	@Test
	public void cartIsKeptPerPlace() {
		add("m1", "p1", 2);
		add("m2", "p1", 0);
		add("m1", "p2", 0);

		assertEquals(2, find("placeId", "p1").size());
		CartItem sized = find("menuId", "m1", "placeId", "p1").get(0);
		// Price id 2 picks the medium price, 12.
		assertEquals(12, sized.getYummyMenu().getPrice(sized.getPriceId()), 0);

		// Removal matches both columns, so m1 at p2 and m2 at p1 stay.
		store.removeItemsByParameters(db, filter("menuId", "m1", "placeId", "p1"));
		assertEquals(1, find("placeId", "p1").size());
		assertEquals(1, find("placeId", "p2").size());
	}

	@Test
	public void storedItemIsFoundByItsId() {
		add("m1", "p1", 0);
		long id = add("m2", "p1", 0);
		// Looks up the second row by its id, so a lookup that returned the first row would fail.
		Cursor cursor = store.getCursorById(db, id);
		assertTrue(cursor.moveToFirst());
		assertEquals("m2", store.loadFrom(cursor).getYummyMenu().getId());
		cursor.close();
	}
}
