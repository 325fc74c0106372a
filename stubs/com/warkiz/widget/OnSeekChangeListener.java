// Stand-in for the indicator seek bar library's OnSeekChangeListener, not served here: only the members this app calls.
package com.warkiz.widget;

public interface OnSeekChangeListener {
	void onSeeking(SeekParams params);

	void onStartTrackingTouch(IndicatorSeekBar seekBar);

	void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
