package uz.yummy.android.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Resource kept in the cache database: queried and deleted by column values.
 *
 * @param <E> model type
 */
public interface PersistableResource<E> {

	/**
	 * @param database
	 * @param filter column name to value; rows must match all of them
	 * @return cursor over the matching rows
	 */
	Cursor getCursor(SQLiteDatabase database, Map<String, String> filter);

	/**
	 * @param cursor positioned on a row
	 * @return the resource in that row
	 */
	E loadFrom(Cursor cursor);

	/**
	 * @param database
	 * @param resource
	 * @return row id
	 */
	long store(SQLiteDatabase database, E resource);

	/**
	 * @param database
	 * @param params column name to value; rows matching all of them are deleted
	 * @return true when any row was deleted
	 */
	Boolean removeItemsByParameters(SQLiteDatabase database, Map<String, String> params);
}
