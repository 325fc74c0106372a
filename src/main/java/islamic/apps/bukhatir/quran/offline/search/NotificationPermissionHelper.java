/*
 * Asks for the notification permission on Android 13 and later, and only on the first two checks
 * ever, using a persisted counter. requestIfNeeded runs the check on a background thread, which
 * bumps and reads the counter. It then posts to the main thread, which launches the activity's
 * permission launcher only if the permission is still missing.
 */
package islamic.apps.bukhatir.quran.offline.search;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import islamic.apps.bukhatir.quran.offline.QuranActivity;

import app.core.AppExecutors;

public abstract class NotificationPermissionHelper {

    public static void requestIfNeeded(final QuranActivity act) {
        AppExecutors.executeBackground(() -> checkAndRequestPermission(act));
    }

    private static void requestPermission(QuranActivity activity, int count) {
        try {
            // The request runs later on the main thread, so the activity may have finished by
            // then.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // With the counter starting at zero, the first call sees 1 and the second sees 2, and
            // both can launch. The third sees 3 and does nothing.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && count < 3) {
                activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } catch (Exception ignored) {
        }
    }

    private static void checkAndRequestPermission(QuranActivity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                RationaleStore.incrementRationaleCount(activity);
                int count = RationaleStore.getRationaleCount(activity);
                // From the fourth call on, the stored count stays at 4, so nothing is posted.
                if (count < 4) {
                    AppExecutors.getInstance().getMainThread().execute(() -> requestPermission(activity, count));
                }
            }
        } catch (Exception ignored) {
        }
    }

    private abstract static class RationaleStore {
        public static String rationaleKey = "notification_rationale";
        private static SharedPreferences prefs;

        public static int getRationaleCount(Context context) {
            initPrefs(context);

            return prefs.getInt(rationaleKey, 0);
        }

        public static void incrementRationaleCount(Context context) {
            initPrefs(context);

            int count = getRationaleCount(context) + 1;
            // Caps the stored value at 4; once it holds 4, further increments are dropped.
            if (count > 4) return;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(rationaleKey, count);
            edit.apply();
        }

        private static void initPrefs(Context context) {
            if (prefs == null) {
                prefs = context.getApplicationContext()
                        .getSharedPreferences(context.getPackageName() + ".no.r", Context.MODE_PRIVATE);
            }
        }
    }
}
