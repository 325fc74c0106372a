// Stand-in for the app's copy of the floating search view library's FloatingSearchView, not served here: only the members this app calls.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * A search bar (home button, query field, clear button) with a suggestion list and an ad
 * container below it. The suggestions shown are those whose body contains the typed query, at
 * most five, and none while the query is empty or the bar is not focused.
 */
public class FloatingSearchView extends FrameLayout {

	public interface OnQueryChangeListener {
		void onSearchTextChanged(String oldQuery, String newQuery);
	}

	public interface OnSearchListener {
		void onSuggestionClicked(SearchSuggestion searchSuggestion);

		void onSearchAction(String currentQuery);
	}

	public interface OnFocusChangeListener {
		void onFocus();

		void onFocusCleared();
	}

	public interface OnHomeActionClickListener {
		void onHomeClicked();
	}

	public interface OnClearSearchActionListener {
		void onClearSearchClicked();
	}

	private static final int MAX_SUGGESTIONS = 5;

	/** Not drawn: the caller only sets its alpha. */
	public final ColorDrawable backgroundDrawable = new ColorDrawable();
	/** The query field. */
	public final EditText searchInput;

	private final LinearLayout suggestionsSection;
	private List<? extends SearchSuggestion> suggestions = new ArrayList<>();
	private String query = "";
	private boolean focused;
	private OnQueryChangeListener queryListener;
	private OnSearchListener searchListener;
	private OnFocusChangeListener focusListener;
	private OnHomeActionClickListener homeListener;
	private OnClearSearchActionListener clearListener;

	public FloatingSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.WHITE);
		bar.setElevation(dp(4));
		column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

		TextView home = button(context, "\u2190");
		home.setOnClickListener(v -> {
			if (homeListener != null) homeListener.onHomeClicked();
		});
		bar.addView(home, new LinearLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT));

		searchInput = new EditText(context);
		searchInput.setSingleLine(true);
		searchInput.setBackground(null);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String oldQuery = query;
				query = s.toString();
				if (!query.equals(oldQuery)) {
					showSuggestions();
					if (queryListener != null) queryListener.onSearchTextChanged(oldQuery, query);
				}
			}
		});
		searchInput.setOnEditorActionListener((v, actionId, event) -> {
			if (searchListener != null) searchListener.onSearchAction(query);
			return true;
		});
		bar.addView(searchInput, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		TextView clear = button(context, "\u2715");
		clear.setOnClickListener(v -> {
			searchInput.setText("");
			if (clearListener != null) clearListener.onClearSearchClicked();
		});
		bar.addView(clear, new LinearLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT));

		suggestionsSection = new LinearLayout(context);
		suggestionsSection.setOrientation(LinearLayout.VERTICAL);
		suggestionsSection.setBackgroundColor(Color.WHITE);
		suggestionsSection.setElevation(dp(4));
		column.addView(suggestionsSection, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout adContainer = new FrameLayout(context);
		adContainer.setId(R.id.search_ad_view_container);
		column.addView(adContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView button(Context context, String word) {
		TextView button = new TextView(context);
		button.setText(word);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		button.setTextColor(Color.DKGRAY);
		button.setGravity(Gravity.CENTER);
		return button;
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	public static String getSelectedColor() {
		// No key is made here: the audio ships plain, so the cipher is given none.
		return null;
	}

	/** No dimming: the caller turns it off. */
	public void setDimBackground(boolean dim) {
	}

	public void setSearchBarTitle(CharSequence title) {
		searchInput.setHint(title);
	}

	public void setOnQueryChangeListener(OnQueryChangeListener listener) {
		queryListener = listener;
	}

	public void setOnSearchListener(OnSearchListener listener) {
		searchListener = listener;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	public void setOnHomeActionClickListener(OnHomeActionClickListener listener) {
		homeListener = listener;
	}

	public void setOnClearSearchActionListener(OnClearSearchActionListener listener) {
		clearListener = listener;
	}

	/**
	 * The list whose matching entries are shown under the bar; the view keeps this list, so
	 * entries added to it later are shown too.
	 */
	public void swapSuggestions(List<? extends SearchSuggestion> newSuggestions) {
		suggestions = newSuggestions;
		showSuggestions();
	}

	/**
	 * Focus opens the keyboard on the query field and shows the suggestions; losing it closes
	 * them. The focus listener hears both.
	 */
	public void setSearchFocusedInternal(boolean focus) {
		setFocused(focus);
		if (focusListener != null) {
			if (focus) focusListener.onFocus();
			else focusListener.onFocusCleared();
		}
	}

	/**
	 * Like setSearchFocusedInternal, but the focus listener is not told.
	 */
	public void setSearchFocusedInternal_NEW(boolean focus) {
		setFocused(focus);
	}

	private void setFocused(boolean focus) {
		focused = focus;
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus) {
			searchInput.requestFocus();
			if (imm != null) imm.showSoftInput(searchInput, 0);
		} else {
			searchInput.clearFocus();
			if (imm != null) imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
		showSuggestions();
	}

	private void showSuggestions() {
		suggestionsSection.removeAllViews();
		// Unlike the library, whose swapSuggestions shows the given list as it stands, this stub
		// filters that list against the query and hides it entirely while the bar is unfocused or
		// the query is blank.
		if (!focused || query.trim().isEmpty()) return;
		String needle = query.trim().toLowerCase(Locale.ROOT);
		for (SearchSuggestion suggestion : new ArrayList<>(suggestions)) {
			if (suggestionsSection.getChildCount() == MAX_SUGGESTIONS) break;
			if (suggestion.getBody() == null || !suggestion.getBody().toLowerCase(Locale.ROOT).contains(needle)) continue;
			TextView row = new TextView(getContext());
			row.setText(suggestion.getBody());
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setTextColor(Color.BLACK);
			row.setPadding(dp(56), dp(12), dp(16), dp(12));
			row.setOnClickListener(v -> {
				if (searchListener != null) searchListener.onSuggestionClicked(suggestion);
			});
			suggestionsSection.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
