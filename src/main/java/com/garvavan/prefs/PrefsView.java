/*
 * Builds three equal-width tappable labels in code, one per entry of VALUES, and keeps their look
 * in step with the stored preference. A tap writes the option's value through PrefFunctions, and
 * then refresh() reads the value back to decide which label is filled. The display therefore
 * always shows what getValue returns rather than what was tapped.
 */
package com.garvavan.prefs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * A row of choices for one preference: vibration off (-1), on every tap (0) or at round end (1).
 * The chosen value is read and written through PrefFunctions; the chosen option is drawn in the
 * active colour.
 */
public class PrefsView extends LinearLayout {
    public interface PrefFunctions {
        Object getValue();

        void setValue(Object value);
    }

    /**
     * VALUES and LABELS are parallel arrays: index i pairs a stored value with its label, and
     * selectedIndex must map values back to the same indices.
     */
    private static final int[] VALUES = {-1, 0, 1};
    private static final int[] LABELS = {R.string.zikr_vibrate_off, R.string.zikr_vibrate_every_tap, R.string.zikr_vibrate_round_end};

    private final TextView[] options = new TextView[VALUES.length];
    private PrefFunctions prefFunctions;
    private int activeColor = Color.DKGRAY;

    public PrefsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This converts 8dp to pixels, e.g. 16 px at density 2; refresh also derives the corner
        // radius from it.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < VALUES.length; i++) {
            TextView option = new TextView(context);
            option.setText(LABELS[i]);
            option.setGravity(Gravity.CENTER);
            option.setPadding(pad, pad, pad, pad);
            final int value = VALUES[i];
            option.setOnClickListener(v -> choose(value));
            // Zero width with weight 1 splits the row into equal thirds.
            addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            options[i] = option;
        }
        // With no PrefFunctions yet, this shows the middle option, because a missing value counts
        // as 0.
        refresh();
    }

    public void setActiveColor(int color) {
        activeColor = color;
        refresh();
    }

    public void setPrefFunctions(PrefFunctions prefFunctions) {
        this.prefFunctions = prefFunctions;
        refresh();
    }

    private void choose(int value) {
        if (prefFunctions != null) {
            prefFunctions.setValue(value);
        }
        refresh();
    }

    // Any stored value other than -1 and 0 is the round-end choice.
    private int selectedIndex() {
        Object value = prefFunctions != null ? prefFunctions.getValue() : null;
        // Null or a non-Integer value is treated as 0, which selects the middle option.
        int v = value instanceof Integer ? (Integer) value : 0;
        return v == -1 ? 0 : v == 0 ? 1 : 2;
    }

    private void refresh() {
        int selected = selectedIndex();
        for (int i = 0; i < options.length; i++) {
            boolean on = i == selected;
            GradientDrawable bg = new GradientDrawable();
            // The radius is twice the top padding, read back from the label.
            bg.setCornerRadius(options[i].getPaddingTop() * 2);
            bg.setColor(on ? activeColor : Color.TRANSPARENT);
            // Unselected options are transparent but keep a 2 px outline in the active colour.
            bg.setStroke(2, activeColor);
            options[i].setBackground(bg);
            options[i].setTextColor(on ? Color.WHITE : Color.DKGRAY);
            options[i].setSelected(on);
        }
    }
}
