/*
 * Suggestion item for the floating search view library, holding the text it shows and a selection
 * flag, both written to and restored from a Parcel.
 */
package islamic.apps.bukhatir.quran.offline.search;

import android.os.Parcel;

public class SearchSuggestion implements com.arlib.floatingsearchview.suggestions.model.SearchSuggestion {
    public static final Creator<SearchSuggestion> CREATOR = new Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel(Parcel source) {
            return new SearchSuggestion(source);
        }

        @Override
        public SearchSuggestion[] newArray(int size) {
            return new SearchSuggestion[size];
        }
    };
    private String text;
    private boolean selected;

    public SearchSuggestion(String suggestion) {
        this.selected = false;
        this.text = suggestion;
    }

    @Override
    public String getBody() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // The flag is written as an int, 1 for true. The Parcel constructor must read the text and
        // then this int in the same order.
        dest.writeInt(this.selected ? 1 : 0);
    }

    public SearchSuggestion(Parcel in) {
        this.text = in.readString();
        this.selected = in.readInt() != 0;
    }
}
