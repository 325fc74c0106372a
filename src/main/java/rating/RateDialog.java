/*
 * Prompts for a store rating after enough calls to show(), keeping a launch counter and a done
 * flag in its own private preferences file. RateDialogBuilder collects the activity, the threshold
 * and the package name. show() updates the counter on every call and builds the dialog, whose
 * button handlers write back to the same preferences.
 */
package rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * Counts the launches that call show() and asks for a rating once launchCount is reached. "Rate"
 * opens the store page of the package and never asks again; "Later" starts the count over.
 */
public class RateDialog {
    private static final String PREFS = "rate_dialog";
    private static final String LAUNCHES = "launches";
    private static final String DONE = "done";

    private final Activity activity;
    private final int launchCount;
    private final String packageName;

    private RateDialog(RateDialogBuilder builder) {
        this.activity = builder.activity;
        this.launchCount = builder.launchCount;
        this.packageName = builder.packageName;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        // Once DONE is stored, show() returns before counting, so the counter stops changing.
        if (prefs.getBoolean(DONE, false)) {
            return;
        }
        // The counter is raised and saved before the threshold test. With launchCount 3, the first
        // two calls store 1 and 2 and return, and the third stores 3 and shows the dialog.
        int launches = prefs.getInt(LAUNCHES, 0) + 1;
        prefs.edit().putInt(LAUNCHES, launches).apply();
        // Dismissing the dialog without a button leaves the counter at or above launchCount, so
        // the next call asks again.
        if (launches < launchCount || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (d, which) -> {
                    // DONE is saved before the store is opened, so the prompt stays off even if
                    // starting the store activity throws.
                    prefs.edit().putBoolean(DONE, true).apply();
                    openStore();
                })
                .setNegativeButton(R.string.rate_later, (d, which) -> prefs.edit().putInt(LAUNCHES, 0).apply())
                .show();
    }

    private void openStore() {
        try {
            // Tries the market scheme first and falls back to the store web page only when no
            // activity handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static class RateDialogBuilder {
        private final Activity activity;
        private int launchCount;
        private String packageName;

        public RateDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public RateDialogBuilder setLaunchCount(int launchCount) {
            this.launchCount = launchCount;
            return this;
        }

        public RateDialogBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public RateDialog build() {
            return new RateDialog(this);
        }
    }
}
