/*
 * Loads a full-screen app open ad and shows it when the app returns to the foreground, limited by
 * ad freshness, a persisted cooldown and stored consent. The constructor registers for activity
 * callbacks, which track the activity to show on. It also registers for process lifecycle events,
 * whose start event calls showAd once showAdOnResume has run. loadAd fills appOpenAd through its
 * callback, and showAd consumes it. The dismiss and failure callbacks clear the ad and start the
 * next load, while the last show time is kept in shared preferences so the cooldown survives
 * restarts.
 */
package islamic.apps.bukhatir.quran.offline.search;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import islamic.apps.bukhatir.quran.offline.ApplicationMain;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

import java.util.Date;

import app.core.ConsentManager;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * This flag is static, so it is shared by every instance. It turns true when the ad appears
     * and false when it is dismissed, and blocks a second show while one is on screen.
     */
    private static boolean isShowing = false;
    private final ApplicationMain application;
    /**
     * Holds the last started or resumed activity, which showAd passes to the ad. It is null before
     * any activity starts and after a destroy.
     */
    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    private boolean showOnResume;
    /**
     * Minutes that must pass between shows; zero or less turns the cooldown off.
     */
    private int cooldownMinutes = -1;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Epoch millis when the held ad loaded, used by isAdAvailable to judge its age.
     */
    private long loadTime = 0;

    public AppOpenManager(ApplicationMain application, int cooldownMinutes) {
        // Creating a LastAdStore fills its static prefs. This must happen before hasCooldownPassed or
        // showAd reads or writes the last shown time.
        new LastAdStore(application.getApplicationContext());
        this.cooldownMinutes = cooldownMinutes;
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns true when no cooldown is set or nothing was shown yet, and otherwise compares the
     * elapsed millis with the cooldown. Example: with a 30 minute cooldown and a last show 20
     * minutes ago, 1,200,000 ms is checked against 1,800,000 ms, so the result is false. Any
     * exception counts as not passed, which blocks showing.
     */
    private boolean hasCooldownPassed() {
        boolean expired;
        try {
            if (cooldownMinutes <= 0) return true;

            long lastShown = LastAdStore.getLastShownTime();

            if (lastShown <= 0) return true;

            long now = new Date().getTime();
            long diff = now - lastShown;

            expired = diff > (cooldownMinutes * 60000L);
        } catch (Exception e) {
            expired = false;
        }
        return expired;
    }

    /**
     * hours is a long, so the product is computed as a long; 4 hours gives 14,400,000 ms.
     */
    private boolean isLoadedWithin(long hours) {
        return (new Date().getTime() - loadTime) < hours * 3600000;
    }

    public void loadAd() {
        try {
            // Skips the request while a fresh ad is held, so repeated calls do not replace it.
            if (isAdAvailable()) return;

            this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    // The ad and its load time are stored together so isAdAvailable can measure
                    // the ad's age.
                    appOpenAd = ad;
                    loadTime = (new Date()).getTime();
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // A failed load only logs; the next showAd that cannot show calls loadAd
                    // again.
                    Log.d("AppOpenManager", "failed to load");
                }
            };
            AdRequest request = buildAdRequest();
            // Requests a portrait ad for the unit id in string resources. The result arrives later
            // in the callback, so appOpenAd is still null right after this returns.
            AppOpenAd.load(application, application.getString(R.string.appOpenAdUnitId), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows now if possible, then sets the flag so that later foreground starts also try to show.
     */
    public void showAdOnResume() {
        showAd();
        showOnResume = true;
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithin(4);
    }

    /**
     * A process-wide start event, fired when the app as a whole comes to the foreground rather
     * than for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (showOnResume) showAd();
    }

    public void showAd() {
        try {
            boolean canShow = hasCooldownPassed() && isAdAvailable();
            // Four conditions must all hold: no ad on screen, the cooldown passed, a fresh ad held
            // and consent stored.
            if (!isShowing && canShow && ConsentManager.hasConsent(application)) {
                Log.d("AppOpenManager", "Will show ad.");
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            /**
                             * Called when fullscreen content is dismissed.
                             */
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the ad and the guard before reloading lets the next
                                // start show a new ad.
                                appOpenAd = null;
                                isShowing = false;
                                loadAd();
                            }

                            /**
                             * Called when fullscreen content failed to show.
                             *
                             * @param adError the error.
                             */
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // An ad that failed to show is dropped rather than retried, and a
                                // replacement is loaded.
                                appOpenAd = null;
                                loadAd();
                            }

                            /**
                             * Called when fullscreen content is shown.
                             */
                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowing = true;
                            }
                        };
                // The callback is attached before show so that the shown and dismissed events
                // reach it.
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
                // The time is saved as soon as show is called, not when the ad appears, so the
                // cooldown counts from the attempt.
                LastAdStore.saveLastShownTime(new Date().getTime());
            } else {
                Log.d("AppOpenManager", "Can not show ad.");
                // Even when nothing can be shown, a load is started so an ad may be ready next
                // time; loadAd returns early if a fresh one is already held.
                loadAd();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropping the reference keeps a destroyed activity from being held or used to show the
        // ad.
        currentActivity = null;
    }

    /**
     * Static holder for a private preferences file named after the package plus ".app.open", which
     * keeps the last show time across launches.
     */
    private static class LastAdStore {
        private static SharedPreferences prefs;
        public static String lastShownKey = "LAST_APP_OPEN_AD";

        public LastAdStore(Context context) {
            // Only the first construction opens the preferences, using the application context;
            // later ones reuse them.
            if (prefs == null) {
                prefs = context.getApplicationContext()
                        .getSharedPreferences(context.getPackageName() + ".app.open", Context.MODE_PRIVATE);
            }
        }

        public static long getLastShownTime() {
            // A default of -1 means never shown, which hasCooldownPassed treats as cooldown passed.
            return prefs.getLong(lastShownKey, -1);
        }

        public static void saveLastShownTime(long time) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(lastShownKey, time);
            // apply makes the new value readable at once and writes it to disk in the background.
            edit.apply();
        }
    }
}
