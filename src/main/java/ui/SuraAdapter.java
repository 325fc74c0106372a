/*
 * Binds the surah list to RecyclerView rows and filters it by name. suras stays fixed, while shown
 * holds the 1-based numbers of the visible surahs. The filter replaces shown as a whole, and
 * onBindViewHolder and getItemCount read it. selectedSura and the activity's player decide how
 * each row looks. A row click stores the choice in PlayerPrefs, then hands it to the player.
 */
package ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.quran.core.PlayerPrefs;
import islamic.apps.bukhatir.quran.offline.QuranActivity;
import islamic.apps.bukhatir.quran.offline.model.SurasName;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * The surah list of the main screen. Each row shows the surah's number and name; the selected
 * surah's row is drawn in the accent colour and shows pause while the player plays it; the other
 * rows are black on white. A tap plays the row's surah, or pauses it when it is already playing.
 * The filter narrows the rows to names that contain the query; an empty or null query shows all.
 */
public class SuraAdapter extends RecyclerView.Adapter<SuraAdapter.ViewHolder> implements Filterable {

    private final QuranActivity activity;
    /**
     * Raw list whose entries are cast to SurasName. Entry i is surah i + 1, a mapping that both
     * matching and onBindViewHolder rely on.
     */
    private final List suras;
    /** Surah numbers (1-based) of the rows shown, in order. */
    private List<Integer> shown;
    /** The number of the surah the player is on, as PlayerPrefs stores it. */
    public String selectedSura;

    public SuraAdapter(QuranActivity activity, List suras) {
        this.activity = activity;
        // A null list becomes empty, so matching, getItemCount and the filter all work with zero
        // rows.
        this.suras = suras == null ? new ArrayList() : suras;
        // matching(null) gives every surah, so all rows show until a filter result is published.
        this.shown = matching(null);
        this.selectedSura = PlayerPrefs.getLastSurahNumber();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /** Whether this row is drawn as the one playing. */
        public boolean playing;
        final TextView number;
        final TextView name;
        final ImageView state;

        ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.suraNumber);
            name = itemView.findViewById(R.id.suraName);
            state = itemView.findViewById(R.id.suraState);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sura_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Maps the position to a surah number through shown, then back to a 0-based index for the
        // name. With shown = [2, 5], position 1 is surah 5, read from suras index 4.
        String number = String.valueOf(shown.get(position));
        String name = ((SurasName) suras.get(shown.get(position) - 1)).getName();
        // Compared as text, so selectedSura must be the plain decimal number, such as "5", for the
        // row to highlight.
        boolean selected = number.equals(selectedSura);
        // A selected row counts as playing only while the activity has a player that reports
        // isPlaying. Otherwise it keeps the highlight but shows the play icon.
        holder.playing = selected && activity.player != null && activity.player.isPlaying();

        holder.number.setText(number);
        holder.name.setText(name);
        // Every bind sets the background and both text colours, so a recycled view never keeps
        // another row's highlight.
        holder.itemView.setBackgroundColor(selected ? PlayerPrefs.getLineColor() : Color.WHITE);
        holder.name.setTextColor(selected ? Color.WHITE : Color.BLACK);
        holder.number.setTextColor(selected ? Color.WHITE : Color.BLACK);
        holder.state.setImageResource(holder.playing ? R.drawable.pause : R.drawable.play);
        holder.itemView.setOnClickListener(v -> onRowClicked(number, name));
    }

    private void onRowClicked(String number, String name) {
        // The choice is saved before the player starts, so a later adapter that reads
        // getLastSurahNumber selects the same row.
        PlayerPrefs.setLastSurahNumber(number);
        PlayerPrefs.setLastSurahName(name);
        selectedSura = number;
        activity.player.playOrResume(number, name);
        // A full refresh repaints both the newly selected row and the row that lost its highlight.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    /**
     * Rows open no popups, so there is nothing to dismiss.
     */
    public void dismissPopups() {
    }

    /**
     * The numbers of the surahs whose name contains the query (ignoring case and surrounding
     * spaces); all of them for an empty query.
     */
    List<Integer> matching(CharSequence query) {
        // For example, "  Al " becomes "al". Locale.ROOT keeps the lowering independent of the
        // device language.
        String needle = query == null ? "" : query.toString().trim().toLowerCase(Locale.ROOT);
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < suras.size(); i++) {
            String name = ((SurasName) suras.get(i)).getName();
            // A surah with a null name is listed only for an empty query.
            if (needle.isEmpty() || (name != null && name.toLowerCase(Locale.ROOT).contains(needle))) {
                found.add(i + 1);
            }
        }
        return found;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Filter runs performFiltering on a worker thread. matching reads only suras,
                // which is final.
                List<Integer> found = matching(constraint);
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, swaps in the new list whole and then
                // redraws.
                shown = (List<Integer>) results.values;
                notifyDataSetChanged();
                // tvNoResult shows only when the query matched no surah.
                activity.binding.tvNoResult.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
    }
}
