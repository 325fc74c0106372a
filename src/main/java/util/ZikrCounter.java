/*
 * Holds four counters for one zikr and shows two of them. setCount writes the formatted count to
 * the rolling view and setMax writes "/ max" to the label. count2 and total change only in memory.
 */
package util;

import android.widget.TextView;

import com.yy.mobile.rollingtextview.RollingTextView;

import java.text.NumberFormat;

/**
 * Counts of the active zikr: count within the round, count2 finished rounds, max the round size
 * and total every tap. It shows count on the count view and max on the max label.
 */
public class ZikrCounter {
	private final RollingTextView countView;
	private final TextView maxLabel;
	private final NumberFormat format;
	private int count;
	private int count2;
	private int max;
	public int total;

	public ZikrCounter(RollingTextView countView, TextView maxLabel, NumberFormat format) {
		this.countView = countView;
		this.maxLabel = maxLabel;
		this.format = format;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		countView.setText(format.format(count));
	}

	public int getCount2() {
		return count2;
	}

	public void setCount2(int count2) {
		this.count2 = count2;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
		// With a plain English NumberFormat, max 33 shows as "/ 33".
		maxLabel.setText("/ " + format.format(max));
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Ends a round: one more finished round and the count back to 0.
	 */
	public void reset() {
		// reset() neither compares count with max nor touches total; the caller decides when a
		// round ends.
		count2++;
		setCount(0);
	}
}
