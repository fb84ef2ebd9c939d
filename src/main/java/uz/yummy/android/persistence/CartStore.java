/*
 * Maps cart items to and from rows of the SQLite cart table. getCursor and getCursorById read a
 * fixed column list whose order loadFrom relies on. The two store methods each write one row per
 * item, and removeItemsByParameters deletes rows that match column values. The caller passes in
 * the open database for every call.
 */
package uz.yummy.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.YummyMenu;

/** Cart store */
public class CartStore implements PersistableResource<CartItem> {

	public List<CartItem> request() throws Exception {
		return Collections.emptyList();
	}

	public List<CartItem> request(Map<String, String> filters) throws Exception {
		return Collections.emptyList();
	}

	/**
	 * Filters only on keys that name one of the columns below; any other key in the filter map is
	 * ignored.
	 */
	public Cursor getCursor(SQLiteDatabase database, Map<String, String> filter) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("cart");
		// This order must match the indexes used in loadFrom.
		String[] columns = new String[] { "id", "menuId",
                "menuName", "menuDesc",
                "menuPrice", "menuImage",
                "comment", "count",
                "placeId", "priceId",
                "menuSmall", "menuMedium",
                "menuLarge", "sizable",
                "currencyCode" };

		String selection = null;

		String[] values = null;

		Map<String, String> filterParams = new HashMap<String, String>();

		if (filter != null) {
			for (String col : columns) {
				if (filter.containsKey(col)) {
					filterParams.put(col, filter.get(col));
				}
			}
		}

		// With no usable filter, selection and values stay null and the query returns every cart
		// row.
		if (filterParams.keySet().size() > 0) {
			selection = "";
			values = new String[filterParams.keySet().size()];
		}

		int i = 0;
		// Clauses and values are built in the same pass, so each ? lines up with its value. For
		// example, {placeId: "7", count: "2"} gives "placeId = ? and count = ? " with {"7", "2"},
		// in the map's iteration order.
		for (String column : filterParams.keySet()) {
			String value = filterParams.get(column);

			selection += (((i == 0) ? ("") : (" and ")) + column + " = ? ");

			values[i++] = value;

		}

		return queryBuilder.query(database, columns, selection, values, null,
				null, null);
	}

	public Cursor getCursorById(SQLiteDatabase database, long id) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("cart");

		// Same column list and order as getCursor, so loadFrom can read rows from either cursor.
		String[] columns = new String[] { "id", "menuId",
                "menuName", "menuDesc",
                "menuPrice", "menuImage",
                "comment", "count",
                "placeId", "priceId",
                "menuSmall", "menuMedium",
                "menuLarge", "sizable",
                "currencyCode" };

		return queryBuilder.query(database, columns, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
	}

	public Boolean removeItem(SQLiteDatabase database, long id) {
		return true;
	}

	/**
	 * Reads by position in the shared column list; index 0, the row id, is not copied onto the
	 * item.
	 */
	public CartItem loadFrom(Cursor cursor) {
		CartItem cartItem = new CartItem();
		YummyMenu menu = new YummyMenu();
		menu.setId(cursor.getString(1));
		menu.setName(cursor.getString(2));
		menu.setDescription(cursor.getString(3));
		// The prices are stored as text, so they are parsed back into doubles here.
		menu.setPrice(Double.parseDouble(cursor.getString(4)));
		List<String> photos = new ArrayList<String>();
		// Only the first photo is kept in the table, so the loaded menu always has a one-element
		// photo list.
		photos.add(cursor.getString(5));
		menu.setPhotos(photos);
		cartItem.setYummyMenu(menu);
		cartItem.setComment(cursor.getString(6));
		cartItem.setCount(cursor.getInt(7));
		cartItem.setPlaceId(cursor.getString(8));
		cartItem.setPriceId(cursor.getInt(9));
		menu.setPriceSmall(Double.parseDouble(cursor.getString(10)));
		menu.setPriceMedium(Double.parseDouble(cursor.getString(11)));
		menu.setPriceLarge(Double.parseDouble(cursor.getString(12)));
		// sizable is stored as 1 or 0.
		menu.setSizable((cursor.getInt(13) == 1 ? true : false));
		menu.setCurrencyCode(cursor.getString(14));

		return cartItem;
	}

	public void store(SQLiteDatabase database, List<CartItem> resources) {
		if (!resources.isEmpty()) {
			// The capacity of 14 matches the number of columns written; id is not among them.
			ContentValues values = new ContentValues(14);

			for (CartItem cart : resources) {
				// Clearing the values each time keeps fields from the previous item out of this
				// row.
				values.clear();
				YummyMenu menu = cart.getYummyMenu();
				values.put("menuId", menu.getId());
				values.put("menuName", menu.getName());
				values.put("menuDesc", menu.getDescription());
				values.put("menuPrice", menu.getPrice());
				values.put("currencyCode", menu.getCurrencyCode());
				if (menu.getPhotos() != null && !menu.getPhotos().isEmpty()) {
					values.put("menuImage", menu.getPhotos().get(0));
				} else {
					// With no photo, an empty string is stored, and loadFrom reads it back as a
					// list holding "".
					values.put("menuImage", "");
				}
				values.put("comment", cart.getComment());
				values.put("count", cart.getCount());
				values.put("placeId", cart.getPlaceId());
				values.put("priceId", cart.getPriceId());
				values.put("menuSmall", menu.getPriceSmall());
				values.put("menuMedium", menu.getPriceMedium());
				values.put("menuLarge", menu.getPriceLarge());
				values.put("sizable", (menu.isSizable() ? 1 : 0));

				// Since no id is given, the integer primary key assigns a new one, so each item is
				// added as a new row.
				database.replace("cart", null, values);
			}
		}
	}

	public long store(SQLiteDatabase database, CartItem resource) {
		ContentValues values = new ContentValues(14);

		YummyMenu menu = resource.getYummyMenu();
		values.put("menuId", menu.getId());
		values.put("menuName", menu.getName());
		values.put("menuDesc", menu.getDescription());
		values.put("menuPrice", menu.getPrice());
		values.put("currencyCode", menu.getCurrencyCode());
		if (menu.getPhotos() != null && !menu.getPhotos().isEmpty()) {
			values.put("menuImage", menu.getPhotos().get(0));
		} else {
			values.put("menuImage", "");
		}
		values.put("comment", resource.getComment());
		values.put("count", resource.getCount());
		values.put("placeId", resource.getPlaceId());
		values.put("priceId", resource.getPriceId());
		values.put("menuSmall", menu.getPriceSmall());
		values.put("menuMedium", menu.getPriceMedium());
		values.put("menuLarge", menu.getPriceLarge());
		values.put("sizable", (menu.isSizable() ? 1 : 0));

		// Returns the new row id, or -1 if the write failed.
		return database.replace("cart", null, values);
	}

	public Boolean removeItemsByParameters(SQLiteDatabase database,
			Map<String, String> params) {
		String whereClause = "";
		String[] whereArgs = new String[params.keySet().size()];

		int i = 0;
		for (String column : params.keySet()) {
			String value = params.get(column);

			whereClause += (((i == 0) ? ("") : (" and ")) + column + " = ? ");

			whereArgs[i++] = value;

		}

		// An empty map gives an empty where clause, which Android's delete treats as no filter, so
		// every cart row is removed. The result is true when at least one row was deleted.
		return database.delete("cart", whereClause, whereArgs) > 0;
	}

}
