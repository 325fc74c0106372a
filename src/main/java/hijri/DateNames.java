/*
 * Looks up month and weekday names: Hijri months come from a string array resource, and Gregorian
 * months and weekdays come from DateFormatSymbols.
 */
package hijri;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class DateNames {

	/** Hijri month 0..11, 0 = Muharram. */
	public static String hijriMonthName(Context context, int month) {
		return context.getResources().getStringArray(R.array.primary_names)[month];
	}

	/** Gregorian month 0..11 in the app's locale. */
	public static String gregorianMonthName(Context context, int month) {
		return DateFormatSymbols.getInstance(CalendarUtils.locale(context)).getMonths()[month];
	}

	/** Short weekday names, Monday first, matching the grid's columns. */
	public static List weekdayNames() {
		// Uses the default locale, not the app locale used for Gregorian month names.
		String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
		List list = new ArrayList(7);
		for (int i = 0; i < 7; i++) {
			// Short weekdays are indexed 1=Sunday..7=Saturday, so i=0 gives 2 (Monday) and i=6
			// gives 1 (Sunday).
			list.add(names[(i + 1) % 7 + 1]);
		}
		return list;
	}
}
