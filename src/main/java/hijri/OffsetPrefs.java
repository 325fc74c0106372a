/*
 * Reads and writes one int under a fixed key in a private preferences file, defaulting to 0 when
 * nothing is stored.
 */
package hijri;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's Hijri day offset, -5..+5 days, kept in its own preferences file.
 */
public class OffsetPrefs {
	private static final String FILE = "hijri_offset";
	private static final String KEY = "offset";

	private static SharedPreferences prefs(Context context) {
		// Uses the application context, so any Context works, including a short-lived activity.
		return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static int getOffset(Context context) {
		return prefs(context).getInt(KEY, 0);
	}

	public static void setOffset(Context context, int offset) {
		prefs(context).edit().putInt(KEY, offset).apply();
	}
}
