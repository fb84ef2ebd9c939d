package uz.yummy.android.ui;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

public class ProductSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    /**
     * The same authority string is repeated in suggestions(); both must match the provider's
     * registered authority.
     */
    private final static String AUTHORITY = "uz.yummy.android.search.recent.places";

    public ProductSearchSuggestionsProvider() {
        // Mode 1 passed in suggestions() must equal DATABASE_MODE_QUERIES here.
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
        return new SearchRecentSuggestions(paramContext, "uz.yummy.android.search.recent.places", 1);
    }

}
