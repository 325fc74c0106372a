// Stand-in for the floating search view library's SearchSuggestion, not served here: only the members this app calls.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

/**
 * One suggestion row; its body is the text shown and matched.
 */
public interface SearchSuggestion extends Parcelable {
	String getBody();
}
