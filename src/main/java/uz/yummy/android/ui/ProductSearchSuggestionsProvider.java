package uz.yummy.android.ui;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

public class ProductSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    /**
     * Used here and in suggestions(); it must match the provider's registered authority.
     */
    private final static String AUTHORITY = "uz.yummy.android.search.recent.places";

    public ProductSearchSuggestionsProvider() {
        // The mode must match the one passed in suggestions().
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }

    public static void clear(Context context) {
        suggestions(context).clearHistory();
    }

    public static void save(Context context, String query) {
        // Saved with no second display line.
        suggestions(context).saveRecentQuery(query, null);
    }

    private static SearchRecentSuggestions suggestions(Context context) {
        return new SearchRecentSuggestions(context, AUTHORITY, DATABASE_MODE_QUERIES);
    }

}
