/*
 * Keeps the user's own zikr list as Gson JSON in private SharedPreferences, and lets the user add
 * entries through a bottom-sheet dialog and delete them through a selection mode. Loads and saves
 * run on a background executor, and view updates are posted back to the main thread. Adding and
 * deleting both reload the stored list, change it and save it. Adding then rebuilds the screen,
 * while deleting hands the new list to the existing adapter.
 */
package app.garvavan.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvavan.activity.ZikrSelectionActivity;
import com.garvavan.model.ZikrInfo;
import com.garvavan.model.ZikrInfoList;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.AppExecutors;
import app.core.BannerBottomSheetDialog;
import app.core.ToastHelper;
import databinding.ZikrSelectionBinding;
import res.ResAnimations;
import res.ResColors;
import res.ResIds;
import res.ResStrings;
import res.ResStyles;
import util.TextInputHelper;

public class CustomZikrFragment extends Fragment {

    private ZikrSelectionBinding binding;
    /**
     * Null until the first load reaches showList, and replaced by a new adapter on every refresh,
     * so a selection lasts no longer than one loaded list.
     */
    private ZikrAdapter adapter;
    /**
     * Set only when the host is a ZikrSelectionActivity; preferences, dialogs, colors and the
     * accent color all go through it.
     */
    private ZikrSelectionActivity activity;

    /**
     * Reports false before the first load has built an adapter, so showAddDialog skips the reset
     * in that case.
     */
    public boolean isSelectionMode() {
        if (adapter == null) {
            return false;
        }
        return adapter.isSelectionMode();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ZikrSelectionActivity) {
            this.activity = (ZikrSelectionActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ZikrSelectionBinding.inflate(inflater, container, false);
        binding.addButton.setOnClickListener(this::onAddClick);
        binding.emptyView.setOnClickListener(this::onSecondaryAddClick);
        binding.selectionCard.setOnClickListener(this::onToggleClick);
        // The list loads asynchronously, so the view is returned with the loading view still
        // showing until showList hides it.
        refresh();
        return binding.getRoot();
    }

    private void refresh() {
        AppExecutors.executeBackground(this::reloadList);
    }

    private void reloadList() {
        try {
            ZikrInfoList zikrInfoList = loadList();
            ZikrInfo activeZikr = ZikrInfo.getActive(activity);
            AppExecutors.executeOnMain(() -> showList(zikrInfoList, activeZikr));
        } catch (Exception ex) {
        }
    }

    private ZikrInfoList loadList() {
        // saveList uses the same file name and key, so a change to one must be made in both.
        SharedPreferences prefs = activity.getSharedPreferences("czf", Context.MODE_PRIVATE);
        // When nothing is stored yet, a built-in JSON document is parsed instead, so a first run
        // still gets a list.
        String json = prefs.getString("czf", "{\"type\":\"2\",\"zikr\":[]}");
        Gson gson = new GsonBuilder().serializeNulls().create();
        ZikrInfoList list = gson.fromJson(json, ZikrInfoList.class);
        // Also covers stored JSON whose list is missing or null, so callers can add to the list
        // and read its size without a check.
        if (list.zikrInfoList == null) {
            list.zikrInfoList = new ArrayList<>();
        }
        return list;
    }

    private void showList(ZikrInfoList list, ZikrInfo activeZikr) {
        binding.emptyView.setVisibility(list.zikrInfoList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new ZikrAdapter(list.zikrInfoList, activity, ResStyles.CUSTOM_ITEM_LAYOUT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(binding.recyclerView.getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(activity, ResAnimations.LIST_ANIMATION);
        binding.recyclerView.setLayoutAnimation(animation);
        binding.recyclerView.scheduleLayoutAnimation();
        binding.fastScroller.setRecyclerView(binding.recyclerView);
        binding.loadingView.setVisibility(View.GONE);
        // Custom entries scroll by the adapterPosition the adapter recorded on the last row tap,
        // because their stored index counts from 1 with gaps and is not a position.
        if (activeZikr.type == ZikrInfo.TypeCustom) {
            binding.recyclerView.scrollToPosition(activeZikr.adapterPosition);
        }
    }

    private void onAddClick(View view) {
        showAddDialog();
    }

    private void onSecondaryAddClick(View view) {
        showAddDialog();
    }

    private void onToggleClick(View view) {
        toggleSelectionMode();
    }

    private void showAddDialog() {
        if (isSelectionMode()) {
            resetSelectionUi();
        }

        BannerBottomSheetDialog dialog = new BannerBottomSheetDialog(activity, ResStyles.ADD_DIALOG_LAYOUT);
        dialog.setCancelable(true);
        dialog.show();

        // These atomics are mutable holders that the watcher and button lambdas can capture,
        // shared between typing and confirming.
        AtomicBoolean valid = new AtomicBoolean(false);

        // The count starts at 33 and changes only when the field holds a positive number.
        AtomicInteger count = new AtomicInteger(33);

        TextInputEditText countInput = dialog.findViewById(ResIds.COUNT_INPUT);
        if (countInput != null) {
            TextInputHelper.applyAccentColor(countInput, activity.accentColor);
            countInput.setText(String.valueOf(count.get()));
            // valid becomes true only here, so a layout without a count field leaves it false and
            // every confirm stops at the invalid-number toast.
            valid.set(true);
            countInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int replaced, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int added) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Blank text, non-digits or a value past int range throw and mark the
                        // input invalid; 0 or -5 are rejected too, and count keeps its last good
                        // value, so it never drops below 1.
                        int num = Integer.parseInt(editable.toString());
                        if (num <= 0) {
                            valid.set(false);
                        } else {
                            count.set(num);
                            valid.set(true);
                        }

                    } catch (Exception e) {
                        valid.set(false);
                    }
                }
            });
        }

        TextInputEditText nameInput = dialog.findViewById(ResIds.NAME_INPUT);
        if (nameInput != null) {
            TextInputHelper.applyAccentColor(nameInput, activity.accentColor);
        }

        AppCompatButton cancelButton = dialog.findViewById(ResIds.CANCEL_BUTTON);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
        }

        AppCompatButton addButton = dialog.findViewById(ResIds.CONFIRM_ADD_BUTTON);

        if (addButton != null) {
            // nameInput may be null here; confirmAddDialog then treats the name as empty.
            addButton.setOnClickListener(v -> confirmAddDialog(valid, nameInput, dialog, count, v));
        }
    }

    private void confirmAddDialog(AtomicBoolean valid, TextInputEditText nameInput, BannerBottomSheetDialog dialog, AtomicInteger count, View v) {
        if (!valid.get()) {
            ToastHelper.showResId(activity, ResStrings.INVALID_NUMBER);
            return;
        }
        String text = null;
        if (nameInput != null && nameInput.getText() != null) {
            text = nameInput.getText().toString().trim();
        }
        if (text == null || text.isEmpty()) {
            ToastHelper.showResId(activity, ResStrings.EMPTY_INPUT);
            return;
        }
        // The dialog is locked and the spinner shown before the background write starts; addZikr
        // dismisses the dialog once the save is done.
        dialog.setCancelable(false);
        View spinner = dialog.findViewById(ResIds.PROGRESS_BAR);
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
        // text is reassigned above, so the lambda needs this final copy.
        String finalText = text;
        AppExecutors.executeBackground(() -> addZikr(count, finalText, dialog));
    }

    /**
     * Runs on a background thread and reloads the stored list rather than using the adapter's
     * copy, so the new entry is appended to what is stored.
     */
    private void addZikr(AtomicInteger count, String text, BannerBottomSheetDialog dialog) {
        ZikrInfoList list = loadList();
        ZikrInfo info = new ZikrInfo();
        list.zikrInfoList.add(info);
        info.type = ZikrInfo.TypeCustom;
        info.max = count.get();
        // Text with Arabic characters is stored as Arabic, anything else as English
        if (containsArabic(text)) {
            info.arabic = text;
            info.selectionIndex = 0;
        } else {
            info.english = text;
            info.selectionIndex = 1;
        }
        // The index is one above the highest stored index (the new entry itself counts as 0), so
        // indexes count from 1 and stay unique after deletes.
        for (ZikrInfo other : list.zikrInfoList) {
            // The loop also reaches the new entry, which was appended last, and raises it once
            // more: starting from 0 with stored indexes 1 and 4, it goes 2, 5, then 6. In an empty
            // list the first entry gets 1.
            info.index = Math.max(info.index, other.index + 1);
        }
        saveList(list);
        AppExecutors.executeOnMain(dialog::dismiss);
        refresh();
    }

    private boolean containsArabic(String text) {
        for (char ch : text.toCharArray()) {
            // Only characters in the basic Arabic Unicode block count, so text whose letters come
            // only from the Arabic Supplement or presentation-form blocks returns false.
            if (Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.ARABIC) {
                return true;
            }
        }
        return false;
    }

    private void saveList(ZikrInfoList list) {
        SharedPreferences prefs = activity.getSharedPreferences("czf", Context.MODE_PRIVATE);
        String json = new GsonBuilder().serializeNulls().create().toJson(list);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("czf", json);
        // apply updates the in-memory preferences at once and writes to disk later, so the refresh
        // that follows in addZikr already reads the new list.
        editor.apply();
    }

    private void showDeleteDialog() {
        BannerBottomSheetDialog dialog = new BannerBottomSheetDialog(activity, ResStyles.DELETE_DIALOG_LAYOUT);
        dialog.setCancelable(true);
        dialog.show();
        AppCompatButton okButton = dialog.findViewById(ResIds.CONFIRM_DELETE_BUTTON);
        if (okButton != null) {
            okButton.setOnClickListener(v -> onDeleteConfirm(dialog, v));
        }
        AppCompatButton cancelButton = dialog.findViewById(ResIds.CANCEL_BUTTON);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> cancelDialog(dialog, v));
        }
    }

    private static void cancelDialog(BannerBottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onDeleteConfirm(BannerBottomSheetDialog dialog, View v) {
        dialog.setCancelable(false);
        View spinner = dialog.findViewById(ResIds.PROGRESS_BAR);
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
        AppExecutors.executeBackground(() -> deleteSelected(dialog));
    }

    private static void dismissDialog(BannerBottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The selection card cycles: the first tap enters selection mode and recolors the card, and a
     * later tap opens the delete dialog if rows are checked or just leaves the mode if none are.
     */
    private void toggleSelectionMode() {
        if (adapter != null) {
            if (!adapter.isSelectionMode()) {
                adapter.setSelectionMode(true);
                binding.selectionCard.setCardBackgroundColor(ContextCompat.getColor(activity, ResColors.SELECTED_CARD));
                binding.selectionLabel.setTextColor(ContextCompat.getColor(activity, ResColors.ACCENT));
            } else {
                if (adapter.hasSelection()) {
                    showDeleteDialog();
                } else {
                    resetSelectionUi();
                }
            }
        }
    }

    /**
     * Runs off the main thread and removes each checked copy from a freshly loaded list;
     * List.remove matches by equals, so a stored entry is removed only if ZikrInfo's equals
     * matches the copy's type and index.
     */
    private void deleteSelected(BannerBottomSheetDialog dialog) {
        ZikrInfoList list = loadList();
        java.util.List<ZikrInfo> selection = adapter.getSelectedItems();
        for (ZikrInfo info : selection) {
            list.zikrInfoList.remove(info);
        }
        saveList(list);
        AppExecutors.executeOnMain(() -> onDeleteFinished(list, dialog));
    }

    /**
     * Updates the existing adapter in place instead of rebuilding it as refresh does, shows the
     * empty view if nothing is left, and leaves selection mode before closing the dialog.
     */
    private void onDeleteFinished(ZikrInfoList list, BannerBottomSheetDialog dialog) {
        binding.emptyView.setVisibility(list.zikrInfoList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setItems(list.zikrInfoList);
        resetSelectionUi();
        dialog.dismiss();
    }

    /**
     * Restores the idle card colors and turns selection off; it reads adapter with no null check,
     * so it must run only after the first load.
     */
    public void resetSelectionUi() {
        binding.selectionCard.setCardBackgroundColor(ContextCompat.getColor(activity, ResColors.ACCENT));
        binding.selectionLabel.setTextColor(ContextCompat.getColor(activity, ResColors.TEXT));
        adapter.setSelectionMode(false);
    }
}
