package uz.yummy.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uz.yummy.android.core.domain.CartItem;
import uz.yummy.android.core.domain.Category;
import uz.yummy.android.core.service.PublicService;

/**
 * Local data: the categories cached in the database and the cart of each place.
 */
public class DataManager {

	private final CacheHelper cache;

	private final PublicService publicService;

	private final PersistableResource<CartItem> cartStore = new CartStore();

	@Inject
	public DataManager(CacheHelper cache, PublicService publicService) {
		this.cache = cache;
		this.publicService = publicService;
	}

	/**
	 * Top categories (no parent). When none are cached, all categories are fetched from the
	 * server and cached first.
	 *
	 * @return top categories
	 * @throws Exception
	 */
	public List<Category> getCategories() throws Exception {
		List<Category> categories = queryCategories("parentId IS NULL OR parentId = 0", null);
		if (categories.isEmpty()) {
			storeCategoryItems(publicService.getServerCategories(null));
			categories = queryCategories("parentId IS NULL OR parentId = 0", null);
		}
		return categories;
	}

	/**
	 * @param parentId
	 * @return cached sub-categories of the category, a new list each call
	 */
	public List<Category> getSubCategories(long parentId) {
		return queryCategories("parentId = ?", new String[] { String.valueOf(parentId) });
	}

	/**
	 * @return every cached category, top and sub, by id
	 */
	public Map<Long, Category> getCategoryMap() {
		Map<Long, Category> map = new LinkedHashMap<Long, Category>();
		for (Category category : queryCategories(null, null)) {
			map.put(category.getId(), category);
		}
		return map;
	}

	/**
	 * Replaces the cached categories; an empty list clears the cache, so the next
	 * {@link #getCategories()} fetches them again.
	 *
	 * @param categories
	 */
	public void storeCategoryItems(List<Category> categories) {
		SQLiteDatabase database = cache.getWritableDatabase();
		database.beginTransaction();
		try {
			database.delete("category", null, null);
			ContentValues values = new ContentValues(7);
			for (Category category : categories) {
				values.clear();
				values.put("id", category.getId());
				values.put("name", category.getName());
				values.put("name_ru", category.getName_ru());
				values.put("category", category.getCategory());
				values.put("imgUrl", category.getImgUrl());
				values.put("childCount", category.getCount());
				values.put("parentId", category.getParentId());
				database.insert("category", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	private List<Category> queryCategories(String selection, String[] selectionArgs) {
		List<Category> categories = new ArrayList<Category>();
		Cursor cursor = cache.getReadableDatabase().query("category",
				new String[] { "id", "name", "name_ru", "category", "imgUrl", "childCount",
						"parentId" }, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Category category = new Category();
				category.setId(cursor.getLong(0));
				category.setName(cursor.getString(1));
				category.setName_ru(cursor.getString(2));
				category.setCategory(cursor.getString(3));
				category.setImgUrl(cursor.getString(4));
				category.setCount(cursor.getInt(5));
				category.setParentId(cursor.isNull(6) ? null : cursor.getLong(6));
				categories.add(category);
			}
		} finally {
			cursor.close();
		}
		return categories;
	}

	/**
	 * @param placeId
	 * @return the cart of the place
	 */
	public List<CartItem> getCartItems(String placeId) {
		Map<String, String> filter = new HashMap<String, String>();
		filter.put("placeId", placeId);
		return queryCart(filter);
	}

	/**
	 * @param menuId
	 * @param placeId
	 * @return the cart entries of the dish in the place's cart
	 */
	public List<CartItem> getCartItemByMenuId(String menuId, String placeId) {
		Map<String, String> filter = new HashMap<String, String>();
		filter.put("menuId", menuId);
		filter.put("placeId", placeId);
		return queryCart(filter);
	}

	private List<CartItem> queryCart(Map<String, String> filter) {
		List<CartItem> items = new ArrayList<CartItem>();
		Cursor cursor = cartStore.getCursor(cache.getReadableDatabase(), filter);
		try {
			while (cursor.moveToNext()) {
				items.add(cartStore.loadFrom(cursor));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	public void removeCartItemByMenuId(String menuId, String placeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("menuId", menuId);
		params.put("placeId", placeId);
		cartStore.removeItemsByParameters(cache.getWritableDatabase(), params);
	}

	public void removeCartItemByPlaceId(String placeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("placeId", placeId);
		cartStore.removeItemsByParameters(cache.getWritableDatabase(), params);
	}

	public void storeCartItem(CartItem cartItem) {
		cartStore.store(cache.getWritableDatabase(), cartItem);
	}
}
