/*
 * Binds a list of Name entries to card rows in a RecyclerView and narrows the list by a search
 * text. The constructor points both items (the rows shown) and allItems (the full list) at the
 * same list. The filter builds a new list from allItems and records the query in filterText, and
 * publishResults swaps items and redraws. onBindViewHolder uses filterText to highlight matches,
 * applies the theme read at construction, and wires a share button that sends the entry as plain
 * text. NameViewHolder finds the child views once per row.
 */
package app.names;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalio.names.Name;
import com.ellalio.names.EllaLioActivity;

import java.util.ArrayList;
import java.util.List;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

import app.core.ColorUtils;
import prefs.Prefs;

public class NameAdapter  extends RecyclerView.Adapter implements Filterable {

 /**
  * Static, so each new adapter overwrites the value that every instance sees.
  */
 static SharedPreferences preferences;

 public EllaLioActivity activity;

 /**
  * Read once from Prefs in the constructor: 0 selects the dark card colours in onBindViewHolder,
  * and any other value the white card.
  */
 private final int theme ;

  /**
   * Expects a list of Name objects. items and allItems start as the same list object, so the full
   * list is shown until a filter publishes results.
   */
  public NameAdapter(List _items, EllaLioActivity _activity){
    preferences = PreferenceManager.getDefaultSharedPreferences(_activity);

     items = _items ;
    allItems = _items;

    activity = _activity ;

   theme = Prefs.getInt("theme" , 0);

  }



    /**
     * Turns once, 0 to 360 degrees, around the view's own centre: RELATIVE_TO_SELF at 0.5 on both
     * axes.
     */
    public static final Animation spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
     /**
      * Platform line separator, placed between each line of the shared text.
      */
     private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Uses the default locale, so the digits follow that locale's formatting rather than always
     * being ASCII; 7 gives "7" under an English locale.
     */
    public static String formatId(int id) {
        return  String.format("%d", id);

    }

    private static final int highlightColor = Color.parseColor("#f3eb90");
    private static final int whiteColor = Color.parseColor("#ffffff");
    private static final int creamColor = Color.parseColor("#fffbef");

    /**
     * Public and not final; onBindViewHolder passes it to highlightMatches as the background
     * colour of matched text.
     */
    public static int greenColor = Color.parseColor("#4da571");

    /**
     * items is what the list counts and draws, and allItems is the unfiltered source that each
     * filter pass searches; both are raw Lists cast to Name on use.
     */
    private List items;
    private List allItems;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; both view types get
        // the same layout.
        View view = LayoutInflater.from(activity).inflate(Layouts.nameItem, parent, false);
        return new NameViewHolder(view);
    }

    /**
     * Last query passed to performFiltering, which runs on the filter's worker thread; binding
     * reads it to decide whether to highlight.
     */
    private CharSequence filterText;

    /**
     * Marks each case-insensitive occurrence of search with a background in color and white text,
     * directly on the passed spannable, and returns that spannable. Callers in this class pass
     * only a non-empty search. Example: "al" in "Al-Malik" lowers to "al-malik", which matches at
     * 0 and 4, so spans cover 0–2 and 4–6.
     */
    public static Spanned highlightMatches(CharSequence search, Spannable spannable, int color) {

        String lowerText = spannable.toString().toLowerCase();
        String lowerSearch = search.toString().toLowerCase();
        int searchIndex = lowerText.indexOf(lowerSearch);
        if (searchIndex < 0) {
            return spannable;
        }

        while (searchIndex >= 0) {

            // Lowercasing can change a string's length, so indexes from lowerText are clamped to
            // keep setSpan within the original text.
            int start = Math.min(searchIndex, spannable.length());
            int end = Math.min(searchIndex + lowerSearch.length(), spannable.length());

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the highlight.
            spannable.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Searching again from end rather than start + 1 keeps matches from overlapping: "aa"
            // in "aaa" is marked once, at 0–2.
            searchIndex = lowerText.indexOf(lowerSearch, end);
        }

        return spannable;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; its two methods write the adapter fields filterText
        // and items.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                filterText = constraint;

                // An empty query restores allItems itself, including the first entry that searches
                // leave out.
                if (constraint.length() == 0) {
                    FilterResults results = new FilterResults();
                    results.values = allItems;
                    results.count = allItems.size();
                    return results;
                } else {

                    List tempList = new ArrayList<>();

                    String search = constraint.toString().toLowerCase();

                    // The first entry is left out of search results.
                    boolean skip = true;
                    // Each element must be a Name, or the cast fails here.
                    for (Name item : (List<Name>) allItems) {

                        if (skip) {
                            skip = false;
                            continue;
                        }

                        // An entry is kept when the lowercased query is a substring of its name,
                        // meaning or transliteration; the query "king" keeps an entry whose
                        // meaning is "The King".
                        if (item.getName().toLowerCase().contains(search) || item.getMeaning().toLowerCase().contains(search) || item.getTransliteration().toLowerCase().contains(search)) {
                            tempList.add(item);
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread; every row is rebound against the new
                // list.
                items = (List) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the list shown at the moment, filtered or full.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return ((Name) items.get(position)).getId();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 reports type 1 and every other position type 2.
        if (position == 0)
            return 1;
        else
            return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final NameViewHolder nameViewHolder = (NameViewHolder) holder;

        if (activity.searchMode) {
        }

        // Theme 0 gives the dark card with white text and a shadowed name. Other themes only set
        // the card to white here, so text colours stay as the holder's constructor set them.
        nameViewHolder.card.setCardBackgroundColor(whiteColor);
        if (theme == 0) {
            nameViewHolder.card.setCardBackgroundColor(Color.parseColor("#4A4A86"));
            nameViewHolder.idView.setTextColor(Color.WHITE);
            ColorUtils.setBackgroundTint(nameViewHolder.idView, Color.WHITE);
            nameViewHolder.transliterationView.setTextColor(Color.WHITE);
            nameViewHolder.meaningView.setTextColor(Color.WHITE);
            nameViewHolder.nameView.setTextColor(Color.WHITE);
            nameViewHolder.nameView.setShadowLayer(5, 4, 5, 0xFF6C617A);
        } else {
            nameViewHolder.card.setCardBackgroundColor(Color.WHITE);
        }

        final Name item = (Name) items.get(position);

        final String id = formatId(item.getId());
        nameViewHolder.idView.setText(id);

       // The first badge shows only on row 0 while no filter has narrowed the list. With 99 items
       // the full list gives 99 of 99, so the sizes match; a search can give at most 98, so they
       // don't.
       final  boolean shouldSetFirst = position == 0 && items.size() == allItems.size();

        if(shouldSetFirst){
            nameViewHolder.firstBadge.setVisibility(View.VISIBLE);
            nameViewHolder.otherBadge.setVisibility(View.GONE);
        } else {
            nameViewHolder.firstBadge.setVisibility(View.GONE);
            nameViewHolder.otherBadge.setVisibility(View.VISIBLE);

        }

        // Each bind sets a new listener that captures this row's item, so a tap shares the entry
        // bound at that moment.
        nameViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Resources res = activity.getResources() ;

                String nameHeader = res.getString(Strings.nameHeader) ;
                String name = item.getName();
                String transliterationHeader = res.getString(Strings.transliterationHeader);
                String transliteration = item.getTransliteration();
                String meaningHeader = res.getString(Strings.meaningHeader);
                String meaning = item.getMeaning();
                // A store page link built from the app's package name ends the shared text.
                String share = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The name header sits between two rule lines. It is followed by the name, then
                // the transliteration header and value, then the meaning header and value, with
                // blank lines between blocks and a closing rule before the link.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "──────⊹⊱✫⊰⊹──────"+lineSeparator
                                +nameHeader+lineSeparator

                                +"──────⊹⊱✫⊰⊹──────"+lineSeparator
                                +lineSeparator+name+lineSeparator

                                +lineSeparator+transliterationHeader+lineSeparator+transliteration+lineSeparator

                                +lineSeparator+meaningHeader+lineSeparator+meaning+lineSeparator

                                +lineSeparator+"━━━━━━ ◦ ❖ ◦ ━━━━━━"+lineSeparator

                                +share


                );
                sendIntent.setType("text/plain");
                // The chooser lets the user pick the receiving app; its title comes from a string
                // resource.
                activity.startActivity(Intent.createChooser(sendIntent,activity.getString(Strings.shareChooserTitle)));
            }
        });

        // While a non-empty query is set, each of the three texts is copied into a new
        // SpannableString and highlighted in greenColor; otherwise the plain string is shown. A
        // fresh copy on each bind keeps spans from an earlier query off the item's own text.
        CharSequence transliterationText = filterText!=null && filterText.length()>0?highlightMatches(filterText,new SpannableString(item.getTransliteration()),greenColor):null;

        if(transliterationText == null)
            transliterationText = item.getTransliteration();

        nameViewHolder.transliterationView.setText(transliterationText);

        // ORs the underline flag into the view's current paint flags, so flags already set stay
        // on.
        nameViewHolder.transliterationView.setPaintFlags(nameViewHolder.transliterationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        CharSequence meaningText = filterText!=null && filterText.length()>0?highlightMatches(filterText,new SpannableString(item.getMeaning()),greenColor):null;

        if(meaningText == null)
            meaningText = item.getMeaning();

        nameViewHolder.meaningView.setText(meaningText);

        CharSequence nameText = filterText!=null && filterText.length()>0?highlightMatches(filterText,new SpannableString(item.getName()),greenColor):null;

        if(nameText == null)
            nameText = item.getName();

        nameViewHolder.nameView.setText(nameText);

    }


    /**
     * Sets colours from the theme preference when the row is created. 0 gives a dark card with
     * white text. Any other value gives a white card with black text and a grey shadow on the
     * name.
     */
    public static class NameViewHolder extends  RecyclerView.ViewHolder {
        public View firstBadge;
        public TextView idView; public TextView transliterationView; public TextView meaningView;

        public CardView card ;
        public View shareButton ;
        public View otherBadge;

        public TextView nameView;



        public NameViewHolder(View view) {
            super(view);

            idView = view.findViewById(Ids.idText);
            transliterationView = view.findViewById(Ids.transliterationText);
            meaningView = view.findViewById(Ids.meaningText);

            card = view.findViewById(Ids.card);
            otherBadge = view.findViewById(Ids.otherBadge);
            firstBadge = view.findViewById(Ids.firstBadge);

            nameView = view.findViewById(Ids.nameText);

            shareButton  = view.findViewById(Ids.shareButton);

            if(Prefs.getInt("theme" , 0) == 0){
                card.setCardBackgroundColor(Color.parseColor("#4A4A86"));
                idView.setTextColor(Color.WHITE);
                ColorUtils.setBackgroundTint(idView, Color.WHITE);
                transliterationView.setTextColor(Color.WHITE);
                meaningView.setTextColor(Color.WHITE);
                nameView.setTextColor(Color.WHITE);
                nameView.setShadowLayer(5, 4, 5, 0xFF6C617A);
            } else {
                card.setCardBackgroundColor(Color.WHITE);
                idView.setTextColor(Color.BLACK);
                ColorUtils.setBackgroundTint(idView, Color.BLACK);
                transliterationView.setTextColor(Color.BLACK);
                meaningView.setTextColor(Color.BLACK);
                nameView.setTextColor(Color.BLACK);
                nameView.setShadowLayer(5, 4, 5, 0xFF96989A);

            }

        }
    }
}
