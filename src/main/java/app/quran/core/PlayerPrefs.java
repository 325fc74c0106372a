/*
 * Static helpers over a single SharedPreferences file holding player settings and the last played
 * position. init must run first, because every accessor uses the static preferences field, which
 * stays null until then. Every write uses apply, so it reaches disk in the background. Speed is
 * kept as an integer level from -3 to 3 and language as an integer index, and both are mapped to
 * real values when read. The line color is kept as an index into ColorThemes.colors, and an older
 * negative color value is converted to an index the first time it is read.
 */
package app.quran.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import ui.ColorThemes;

import catalog.SurahNames;

import java.util.Locale;

public abstract class PlayerPrefs {
    /**
     * These public fields are preference key names, not values; they are not final, so assigning
     * one changes which key all accessors use.
     */
    public static String isExtracted = "IS_EXTRACTED";
    public static String language = "LANGUAGE";
    public static String lastSurahName = "LAST_SURAH_NAME";
    public static String lastSurahNameEndTime = "LAST_SURAH_NAME_END_TIME";
    public static String lastSurahNumber = "LAST_SURAH_NUMBER";
    public static String lineColor = "LINE_COLOR";
    public static String listPosition = "LIST_POSITION";
    public static String onRepeat = "ON_REPEAT";
    public static String onShuffle = "ON_SHUFFLE";
    private static SharedPreferences preferences = null;
    public static String speed = "SPEED";

    /**
     * Value returned by getLastPlayedPosition; changing its fields does not write anything back.
     */
    public static class PlaybackPosition {
        public long endTime;
        public String surahNumber;
        public long startTime;

        public PlaybackPosition(String surahNumber, long startTime, long endTime) {
            this.surahNumber = surahNumber;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    public static void setLineColor(int index) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(lineColor, index);
        edit.apply();
    }

    public static void setListPosition(int position) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(listPosition, position);
        edit.apply();
    }

    public static void setOnRepeat(boolean repeat) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(onRepeat, repeat);
        edit.apply();
    }

    public static void setOnShuffle(boolean shuffle) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(onShuffle, shuffle);
        edit.apply();
    }

    public static void setSpeed(int level) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(speed, level);
        edit.apply();
    }

    /**
     * Stored under the key "sebs" and true until disableSebs has run; nothing here turns it back
     * on.
     */
    public static boolean isSebsEnabled() {
        return preferences.getBoolean("sebs", true);
    }

    public static void disableSebs() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("sebs", false);
        edit.apply();
    }

    private static int ensureLineColor(int index) {
        // A negative stored value is a color; replace it with its index
        if (index < 0) {
            index = ColorThemes.indexOfColor(index);
            // The new index is written back, so each stored color is converted only once.
            setLineColor(index);
        }
        return index;
    }

    /**
     * Must match getSpeed level for level: 2 gives "1.50x", and 0 or any value outside -3 to 3
     * gives "1x".
     */
    public static String formatSpeed(int level) {
        if (level == -3) {
            return "0.25x";
        }
        if (level == -2) {
            return "0.50x";
        }
        if (level == -1) {
            return "0.75x";
        }
        if (level != 1) {
            // Nested ternary: 2 maps to "1.50x", 3 to "1.75x", anything else to "1x".
            return level != 2 ? level != 3 ? "1x" : "1.75x" : "1.50x";
        }
        return "1.25x";
    }

    public static String getCountdownHour() {
        // Countdown values are kept as strings; the defaults are "0" hours and "15" minutes.
        return preferences.getString("cth", "0");
    }

    public static String getCountdownMinute() {
        return preferences.getString("ctm", "15");
    }

    public static String getLastSurahNameEndTime() {
        return preferences.getString(lastSurahNameEndTime, "");
    }

    /**
     * The value is stored as "number,start,end" and split on commas. The default is surah 1, from 0
     * to the first duration.
     */
    public static PlaybackPosition getLastPlayedPosition() {
        String[] split = preferences.getString("lpp", "1,0," + SurahNames.durations.get(0)).split(",");
        // A stored "12,3000,45000" gives surah "12", start 3000 and end 45000; a value with fewer
        // than three fields or a non-numeric time throws.
        return new PlaybackPosition(split[0], Long.parseLong(split[1]), Long.parseLong(split[2]));
    }

    public static String getLastSurahName() {
        return preferences.getString(lastSurahName, "");
    }

    public static String getLastSurahNumber() {
        return preferences.getString(lastSurahNumber, "1");
    }

    public static int getLineColor() {
        // Falls back to index 4 when nothing is stored; the index is used directly, so a value
        // outside the array throws.
        return ColorThemes.colors[ensureLineColor(preferences.getInt(lineColor, 4))];
    }

    public static Locale getLocale() {
        return new Locale(getLanguageCode());
    }

    public static int getSpeedLevel() {
        // Level 0 is the default and means normal speed, 1.0x.
        return preferences.getInt(speed, 0);
    }

    /**
     * The same level scale as formatSpeed, for example -1 gives 0.75f and any unknown level gives
     * 1.0f.
     */
    public static float getSpeed() {
        int speedLevel = getSpeedLevel();
        if (speedLevel == -3) {
            return 0.25f;
        }
        if (speedLevel == -2) {
            return 0.5f;
        }
        if (speedLevel == -1) {
            return 0.75f;
        }
        if (speedLevel != 1) {
            return speedLevel != 2 ? speedLevel != 3 ? 1.0f : 1.75f : 1.5f;
        }
        return 1.25f;
    }

    public static String getLanguageCode() {
        int languageIndex = getLanguageIndex();
        if (languageIndex == 0) {
            // Index 0 follows the language of the system configuration, which a locale set only
            // inside the app does not change.
            return Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        if (languageIndex == 1) {
            return "ar";
        }
        if (languageIndex == 2) {
            return "en";
        }
        if (languageIndex == 3) {
            return "ru";
        }
        if (languageIndex == 4) {
            return "es";
        }
        // Index 5 is Hindi; any other unknown index falls back to the JVM default locale, which
        // can differ from the system configuration used for index 0.
        return languageIndex != 5 ? Locale.getDefault().getLanguage() : "hi";
    }

    public static int getLanguageIndex() {
        return preferences.getInt(language, 0);
    }

    public static void init(Context context) {
        if (preferences == null) {
            // The first call wins, and later contexts are ignored.
            preferences = context.getSharedPreferences("demo.player.storage", Context.MODE_PRIVATE);
        }
    }

    public static boolean isOnRepeat() {
        return preferences.getBoolean(onRepeat, false);
    }

    public static boolean isOnShuffle() {
        return preferences.getBoolean(onShuffle, false);
    }

    public static boolean isExtracted() {
        return preferences.getBoolean(isExtracted, false);
    }

    /**
     * One-way flag: nothing here sets it back to false.
     */
    public static void setExtracted() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(isExtracted, true);
        edit.apply();
    }

    public static void setCountdownHour(String hour) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("cth", hour);
        edit.apply();
    }

    public static void setCountdownMinute(String minute) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("ctm", minute);
        edit.apply();
    }

    public static void setLastSurahNameEndTime(String endTime) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(lastSurahNameEndTime, endTime);
        edit.apply();
    }

    public static void setLastPlayedPosition(String surahNumber, long startTime, long endTime) {
        SharedPreferences.Editor edit = preferences.edit();
        // Fields are joined with commas, so a surah number that contains a comma would shift the
        // fields when getLastPlayedPosition reads them.
        edit.putString("lpp", surahNumber + "," + startTime + "," + endTime);
        edit.apply();
    }

    public static void setLastSurahName(String surahName) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(lastSurahName, surahName);
        edit.apply();
    }

    public static void setLastSurahNumber(String surahNumber) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(lastSurahNumber, surahNumber);
        edit.apply();
    }
}
