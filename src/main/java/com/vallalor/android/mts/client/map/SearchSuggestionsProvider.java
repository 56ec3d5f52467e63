/*
 * Recent-search suggestion provider that stores query strings under the authority the results
 * screen uses to save them.
 */
package com.vallalor.android.mts.client.map;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.vallalor.android.inds.client.map.SearchSuggestionsProvider";
	public final static int MODE = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES;

	public SearchSuggestionsProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
