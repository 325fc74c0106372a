/*
 * Formats numbers in the locale of the app's current configuration and builds two-string rows for
 * the month list; locale() is shared with DateNames.
 */
package hijri;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalendarUtils {

	/** The number in the digits of the app's locale, without grouping. */
	public static String formatNumber(int n, Context context) {
		// %d follows the locale's digits, so non-Latin locales may get native digits.
		return String.format(locale(context), "%d", n);
	}

	/**
	 * Rows of the month list: {primary[i], secondary[i]}, one per Hijri month. Touches no view, so
	 * it may run off the main thread.
	 */
	public static List parseDateItems(Context context, String[] primary, String[] secondary) {
		List items = new ArrayList(primary.length);
		for (int i = 0; i < primary.length; i++) {
			// A missing secondary entry becomes an empty string, so primary alone decides the row
			// count.
			items.add(new String[]{primary[i], i < secondary.length ? secondary[i] : ""});
		}
		return items;
	}

	static Locale locale(Context context) {
		return context.getResources().getConfiguration().locale;
	}
}
