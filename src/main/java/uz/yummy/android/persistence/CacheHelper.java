/*
 * Creates and migrates the local SQLite cache database holding the category and cart tables.
 * onCreate builds both tables at the current schema. onUpgrade moves an existing database forward
 * one version at a time, so a database at any older version reaches VERSION.
 */
package uz.yummy.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;

/** Database cache helper */
public class CacheHelper extends SQLiteOpenHelper {

	private static final String NAME = "cache.db";

	/**
	 * Raising this makes onUpgrade run on devices with an older database; each new version needs
	 * its own case there.
	 */
	private static final int VERSION = 4;

	public static final String CREATE_TABLE_CATEGORY = "CREATE TABLE category( "
			+ "id integer, "
			+ "name TEXT, "
			+ " name_ru TEXT, "
			+ " category TEXT, " + " imgUrl TEXT, " + " childCount integer, "
			+ " parentId integer " + ");";

	public static final String CREATE_TABLE_CART = "CREATE TABLE cart( "
			+ "id integer primary key, " + "menuId TEXT, " + " menuName TEXT, "
			+ " menuDesc TEXT, " + " menuPrice TEXT, " + " menuImage TEXT, "
			+ " currencyCode TEXT, " + " comment TEXT, " + " count integer, "
			+ " placeId integer," + " priceId integer," + " menuMedium TEXT,"
			+ " menuSmall TEXT," + " menuLarge TEXT," + " sizable integer "
			+ " );";

	/**
	 * Create helper
	 *
	 * @param context
	 */
	@Inject
	public CacheHelper(final Context context) {
		super(context, NAME, null, VERSION);
	}

	/**
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_CATEGORY);
		database.execSQL(CREATE_TABLE_CART);
	}

	/**
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
	 *      int, int)
	 */
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		int ver = oldVersion;

		// Each pass applies the step that leaves version ver. For example, going from 2 to 4 runs
		// case 2, which creates cart, then case 3, which rebuilds it; going from 1 to 4 runs all
		// three cases.
		while (ver < newVersion) {
			switch (ver) {
			case 1:
				database.execSQL("ALTER TABLE category ADD parentId integer");
				break;

			case 2:
				database.execSQL(CREATE_TABLE_CART);
				break;

			case 3:
				// the cart's id becomes its row id: each kept row gets one
				database.execSQL("ALTER TABLE cart RENAME TO cart_old");
				database.execSQL(CREATE_TABLE_CART);
				// SELECT * copies by column position, so cart_old's columns must line up with
				// CREATE_TABLE_CART.
				database.execSQL("INSERT INTO cart SELECT * FROM cart_old");
				database.execSQL("DROP TABLE cart_old");
				break;
			}

			ver++;
		}

	}

}
