// Stand-in for the indicator seek bar library's SeekParams, not served here: only the members this app calls.
package com.warkiz.widget;

/**
 * What an IndicatorSeekBar reports on each change: its progress, from min to max.
 */
public class SeekParams {
	/**
	 * Only progress is carried, where the library's SeekParams also gives fromUser and tickText.
	 */
	public final int progress;

	public SeekParams(int progress) {
		this.progress = progress;
	}
}
