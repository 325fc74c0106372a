// Stand-in for the indicator seek bar library's IndicatorSeekBar, not served here: only the members this app calls.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar from android:min to android:max in whole steps, with an indicator above it showing
 * the current step's tick text (android:entries) through setIndicatorTextFormat ("${TICK_TEXT}").
 * Every change of progress, by the user or by setProgress, is reported to onSeeking.
 */
public class IndicatorSeekBar extends LinearLayout {
	/**
	 * Min, max and tick texts come from android:min, android:max and android:entries here, whereas
	 * the library's IndicatorSeekBar reads its own isb_min, isb_max and isb_tick_texts_array
	 * attributes.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	private final SeekBar bar;
	private final TextView indicator;
	private final int min;
	private CharSequence[] tickTexts = new CharSequence[0];
	private String indicatorFormat = "${TICK_TEXT}";
	private OnSeekChangeListener listener;

	public IndicatorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		min = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID, "min", 0);
		int max = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID, "max", 100);
		int entries = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "entries", 0);
		if (entries != 0) tickTexts = context.getResources().getTextArray(entries);

		indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		bar = new SeekBar(context);
		bar.setMax(max - min);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateIndicator();
				if (listener != null) listener.onSeeking(new SeekParams(min + progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
			}
		});
		updateIndicator();
	}

	public void thumbColor(int color) {
		bar.setThumbTintList(ColorStateList.valueOf(color));
		bar.setProgressTintList(ColorStateList.valueOf(color));
	}

	/**
	 * Moves to the nearest step; a value outside min..max is clamped by the bar.
	 */
	public void setProgress(float progress) {
		bar.setProgress(Math.round(progress) - min);
		updateIndicator();
	}

	public void setIndicatorTextFormat(String format) {
		indicatorFormat = format;
		updateIndicator();
	}

	public void setOnSeekChangeListener(OnSeekChangeListener listener) {
		this.listener = listener;
	}

	private void updateIndicator() {
		int step = bar.getProgress();
		String tickText = step < tickTexts.length ? tickTexts[step].toString() : String.valueOf(min + step);
		indicator.setText(indicatorFormat.replace("${TICK_TEXT}", tickText));
	}
}
