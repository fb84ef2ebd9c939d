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

    public static void clear(Context paramContext) {
        suggestions(paramContext).clearHistory();
    }

    public static void save(Context paramContext, String paramString) {
        // Saved with no second display line.
        suggestions(paramContext).saveRecentQuery(paramString, null);
    }

    private static SearchRecentSuggestions suggestions(Context paramContext) {
        return new SearchRecentSuggestions(paramContext, AUTHORITY, DATABASE_MODE_QUERIES);
    }

}
