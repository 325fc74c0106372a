/*
 * Loads the sura names into static lists that hold their contents across instances, and maps an
 * entered text to its position among those names. The constructor must run before
 * filterSuggestions, since that method reads the static name list.
 */
package islamic.apps.bukhatir.quran.offline.search;

import android.app.Activity;
import android.content.Context;
import android.widget.Filter;

import data.SuraRepository;

import java.util.ArrayList;
import java.util.List;

public class SuggestionLoader {
    private static List suggestionTexts;
    private static List recentSuggestions = new ArrayList<>();
    public static List suggestions = new ArrayList<>(114);
    private SuraRepository repository;

    public SuggestionLoader(Activity act) {
        repository = new SuraRepository(act);
        suggestionTexts = repository.getSuraNames(repository.getSuras());
        // Clearing first keeps a second construction from appending duplicates.
        suggestions.clear();
        for (String suggestionText : (List<String>) suggestionTexts) {
            suggestions.add(new SearchSuggestion(suggestionText));
        }
    }

    public static void filterSuggestions(final Context context, final String text,
                                         final IndexCallback callback) {

        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // No filtering is done here; the Filter only serves to deliver the callback on the
                // UI thread through publishResults.
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (callback != null) {
                    // Only exact matches count, and the index is shifted to start at 1. The first
                    // name gives 1, and unknown text gives indexOf -1, which becomes 0.
                    int index = suggestionTexts.indexOf(text);
                    callback.onIndexFound(index + 1);
                }
            }
        };
        filter.filter(text);
    }

    public interface IndexCallback {
        void onIndexFound(int index);
    }

}
