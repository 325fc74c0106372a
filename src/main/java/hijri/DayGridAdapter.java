/*
 * Binds DayItem cells to a reused cell layout. Each bind first resets the colours, then fills both
 * day numbers in locale digits and paints the cell whose Gregorian date equals the device's
 * current date. gregorianMode decides which number holds the Gregorian day, and setGregorianMode
 * only stores it, so cells already on screen change only when the grid rebinds them.
 */
package hijri;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.List;

/**
 * The month grid: each cell shows its own day large and the paired day of the other calendar
 * small. Today's cell is filled with the accent colour.
 */
public class DayGridAdapter extends ArrayAdapter<DayItem> {
	/** True when the cells are Gregorian days, false when they are Hijri days. */
	private boolean gregorianMode;

	public DayGridAdapter(Context context, List items) {
		super(context, R.layout.calendar_day_cell, items);
	}

	public void setGregorianMode(boolean gregorianMode) {
		this.gregorianMode = gregorianMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.calendar_day_cell, parent, false);
		TextView dayText = view.findViewById(R.id.day_text);
		TextView otherDayText = view.findViewById(R.id.other_day_text);
		DayItem item = getItem(position);
		int accent = ContextCompat.getColor(getContext(), R.color.accent);
		// Colours are reset first because recycled views may still carry the accent from an
		// earlier today cell.
		view.setBackgroundColor(Color.TRANSPARENT);
		dayText.setTextColor(Color.BLACK);
		otherDayText.setTextColor(Color.GRAY);
		// Padding cells stay blank and never match today.
		if (item.day == -1) {
			dayText.setText("");
			otherDayText.setText("");
			return view;
		}
		dayText.setText(CalendarUtils.formatNumber(item.day, getContext()));
		otherDayText.setText(CalendarUtils.formatNumber(item.otherDay, getContext()));
		Calendar today = Calendar.getInstance();
		// In Hijri mode the Gregorian day is the small number; gregorianMonth is 0-based like
		// Calendar.MONTH, so the two compare directly.
		int gregorianDay = gregorianMode ? item.day : item.otherDay;
		if (gregorianDay == today.get(Calendar.DAY_OF_MONTH) && item.gregorianMonth == today.get(Calendar.MONTH) && item.gregorianYear == today.get(Calendar.YEAR)) {
			view.setBackgroundColor(accent);
			dayText.setTextColor(Color.WHITE);
			otherDayText.setTextColor(Color.WHITE);
		}
		return view;
	}
}
