/*
 * Stores recent menu search queries as search suggestions under a fixed authority, in queries-only
 * mode. The static save and clear helpers build a SearchRecentSuggestions with the same authority
 * and mode, so both must match what the constructor sets up.
 */
package uz.yummy.android.ui;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

/**
 * Provider for storing recent menu searches
 */
public class MenuSearchSuggestionsProvider extends
		SearchRecentSuggestionsProvider {

	/**
	 * Authority string
	 */
	private final static String AUTHORITY = "uz.yummy.android.search.recent.menu";

	public MenuSearchSuggestionsProvider() {
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}

	/**
	 * Clear history
	 * 
	 * @param context
	 */
	public static void clear(final Context context) {
		suggestions(context).clearHistory();
	}

	/**
	 * Save query
	 * 
	 * @param context
	 * @param query
	 */
	public static void save(final Context context, final String query) {
		suggestions(context).saveRecentQuery(query, null);
	}

	private static SearchRecentSuggestions suggestions(Context context) {
		// Built anew on each call; the mode must equal the one passed to setupSuggestions.
		return new SearchRecentSuggestions(context, AUTHORITY,
				MenuSearchSuggestionsProvider.DATABASE_MODE_QUERIES);
	}
}
