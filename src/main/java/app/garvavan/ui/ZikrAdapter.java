/*
 * Binds ZikrInfo entries to list rows, keeping the full list alongside a filtered view of it that
 * drives positions and counts. Rows hide their arabic, transliteration or english parts when that
 * text is empty. A row tap either opens the activity's selection dialog or, in selection mode,
 * toggles the row's check icon. Checked rows are stored as lightweight copies in selectedItems,
 * which CustomZikrFragment reads when deleting. The Filter builds the filtered view off the main
 * thread and publishes it back, and setSelectionMode and setItems rebind every row.
 */
package app.garvavan.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.activity.ZikrSelectionActivity;
import com.garvavan.model.ZikrInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.ColorUtils;
import res.ResDrawables;
import res.ResIds;

public class ZikrAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Holds copies carrying only type and index, so contains and remove find entries through
     * ZikrInfo's equals, not by identity.
     */
    private final List selectedItems = new ArrayList<>();
    private final ZikrSelectionActivity activity;
    private final int layoutResId;
    /**
     * The list that rows are drawn from; positions and getItemCount refer to it, and the filter
     * swaps it while allItems keeps every entry.
     */
    private List displayedItems;
    /**
     * Starts as the very list passed to the constructor, not a copy, until setItems replaces it
     * with one.
     */
    private List allItems;
    private CharSequence filterText;
    private boolean selectionMode;

    public ZikrAdapter(List items, ZikrSelectionActivity activity, int layoutResId) {
        this.displayedItems = items;
        this.allItems = items;
        this.activity = activity;
        this.layoutResId = layoutResId;
    }

    @Override
    public ZikrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ZikrViewHolder(view, activity.accentColor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ZikrViewHolder) holder, position);
    }

    public void bindItem(ZikrViewHolder holder, int position) {
        ZikrInfo info = (ZikrInfo) displayedItems.get(position);
        // Numbers follow the displayed position, not the stored index, so a filtered list of two
        // rows shows 1 and 2; formatIndex uses the default locale, so the digits follow that
        // locale.
        holder.numberText.setText(formatIndex(position + 1));
        // Each part shows only when its text is non-empty; since views are recycled, both branches
        // must set visibility.
        if (info.arabic != null && info.arabic.length() > 0) {
            holder.arabicRow.setVisibility(View.VISIBLE);
            holder.arabicText.setText(info.arabic);
        } else {
            holder.arabicRow.setVisibility(View.GONE);
        }
        if (info.transliteration != null && info.transliteration.length() > 0) {
            holder.transliterationRow.setVisibility(View.VISIBLE);
            holder.transliterationText.setText(info.transliteration);
        } else {
            holder.transliterationRow.setVisibility(View.GONE);
        }
        if (info.english != null && info.english.length() > 0) {
            holder.englishText.setVisibility(View.VISIBLE);
            holder.englishLabel.setVisibility(View.VISIBLE);
            holder.englishDivider.setVisibility(View.VISIBLE);
            holder.englishText.setText(info.english);
        } else {
            holder.englishText.setVisibility(View.GONE);
            holder.englishLabel.setVisibility(View.GONE);
            holder.englishDivider.setVisibility(View.GONE);
        }
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                // In selection mode a row tap is forwarded to the check icon, so the whole row
                // toggles; otherwise the row's current adapter position is stored in info before
                // the dialog opens, and CustomZikrFragment later scrolls back to it.
                if (selectionMode) {
                    if (holder.checkIcon != null) {
                        holder.checkIcon.performClick();
                    }
                } else {
                    info.adapterPosition = holder.getAdapterPosition();
                    activity.showSelectionDialog(info);
                }
            }
        });
        // Layouts without a check icon skip selection entirely.
        if (holder.checkIcon != null) {
            if (selectionMode) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                // Builds the same type-and-index copy that toggleSelection stores, so the check
                // mark reflects selectedItems.
                ZikrInfo cpy = new ZikrInfo();
                cpy.type = ZikrInfo.TypeCustom;
                cpy.index = info.index;
                holder.checkIcon.setImageResource(selectedItems.contains(cpy) ? ResDrawables.CHECKED_ICON : ResDrawables.UNCHECKED_ICON);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkIcon.setImageResource(ResDrawables.UNCHECKED_ICON);
                // Binding any row while selection mode is off empties selectedItems, so leaving
                // the mode discards the selection.
                selectedItems.clear();
            }
            holder.checkIcon.setOnClickListener(view -> toggleSelection(info, holder, view));
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                filterText = charSequence;
                // An empty query restores allItems itself as the result.
                if (charSequence.length() == 0) {
                    FilterResults results = new FilterResults();
                    results.values = allItems;
                    results.count = allItems.size();
                    return results;
                }
                List filtered = new ArrayList<>();
                // Matching ignores case, apostrophes and hyphens
                String query = charSequence.toString().toLowerCase();
                query = query.replace("'", "");
                query = query.replace("-", "");
                for (Object obj : allItems) {
                    ZikrInfo info = (ZikrInfo) obj;
                    // The Arabic text is compared as is against the lower-cased, stripped query;
                    // for example, "Al-Hamdu" becomes "alhamdu" and matches an english
                    // "Alhamdulillah".
                    String arabic = info.arabic != null ? info.arabic : "";
                    String english = info.english != null ? info.english : "";
                    english = english.toLowerCase();
                    english = english.replace("'", "");
                    english = english.replace("-", "");
                    if (arabic.contains(query) || english.contains(query)) {
                        filtered.add(info);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // publishResults runs on the main thread after performFiltering's worker-thread
                // pass, so displayedItems is swapped here.
                displayedItems = (List) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    // Selection is tracked by a copy carrying only the type and index of the item
    private void toggleSelection(ZikrInfo info, ZikrViewHolder holder, View v) {
        ZikrInfo cpy = new ZikrInfo();
        cpy.type = ZikrInfo.TypeCustom;
        cpy.index = info.index;
        // A second tap on the same entry finds the equal copy and removes it, flipping the icon
        // back.
        if (!selectedItems.contains(cpy)) {
            holder.checkIcon.setImageResource(ResDrawables.CHECKED_ICON);
            selectedItems.add(cpy);
        } else {
            holder.checkIcon.setImageResource(ResDrawables.UNCHECKED_ICON);
            selectedItems.remove(cpy);
        }
    }

    private String formatIndex(int index) {
        Locale locale = Locale.getDefault();
        String template = "%d";
        return String.format(locale, template, index);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Rebinds every row so that check icons appear, or disappear and clear the selection.
     */
    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
        notifyDataSetChanged();
    }

    public List getSelectedItems() {
        return selectedItems;
    }

    public boolean hasSelection() {
        return !selectedItems.isEmpty();
    }

    public void setItems(List items) {
        // Copies the given list into both fields and clears the selection, so later changes to the
        // caller's list do not reach the rows.
        this.displayedItems = new ArrayList(items);
        this.allItems = new ArrayList(items);
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public static class ZikrViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public TextView arabicText;
        public TextView transliterationText;
        public TextView englishText;
        public View clickArea;
        public View arabicRow;
        public View transliterationRow;
        public View englishLabel;
        public View englishDivider;
        public AppCompatImageView checkIcon;
        public AppCompatImageView tintedIcon;

        /**
         * Looks up each row view once; tintedIcon is used with no null check, so every layout
         * given to the adapter must contain it, while the check icon may be absent.
         */
        public ZikrViewHolder(View itemView, int accent) {
            super(itemView);
            arabicText = itemView.findViewById(ResIds.ARABIC_TEXT);
            transliterationText = itemView.findViewById(ResIds.TRANSLITERATION_TEXT);
            englishText = itemView.findViewById(ResIds.ENGLISH_TEXT);
            clickArea = itemView.findViewById(ResIds.CLICK_AREA);
            englishLabel = itemView.findViewById(ResIds.ENGLISH_LABEL);
            englishDivider = itemView.findViewById(ResIds.ENGLISH_DIVIDER);
            arabicRow = itemView.findViewById(ResIds.ARABIC_ROW);
            transliterationRow = itemView.findViewById(ResIds.TRANSLITERATION_ROW);
            checkIcon = itemView.findViewById(ResIds.CHECK_ICON);
            tintedIcon = itemView.findViewById(ResIds.TINTED_ICON);
            tintedIcon.setColorFilter(accent);
            numberText = itemView.findViewById(ResIds.NUMBER_TEXT);
            ColorUtils.setBackgroundTint(numberText, accent);
        }
    }
}
