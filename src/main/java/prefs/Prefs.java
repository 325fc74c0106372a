/*
 * Keeps the application's default SharedPreferences in a static field for int lookups; init must
 * run before getInt, which otherwise throws NullPointerException on the still-null field.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences, read without a Context once the app has started.
 */
public final class Prefs {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}
}
