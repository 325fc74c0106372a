/*
 * Runs once per process in onCreate, ahead of any activity or service. It initialises both
 * preference stores, installs the crash handler, registers lifecycle callbacks that then see every
 * activity created afterwards, and starts the app-open ad manager.
 */
package islamic.apps.bukhatir.quran.offline;

import android.app.Application;

import app.core.ConsentManager;
import app.core.ForegroundTracker;
import app.core.InterstitialManager;
import app.quran.core.CrashHandler;
import app.quran.core.PlayerPrefs;
import islamic.apps.bukhatir.quran.offline.search.AppOpenManager;
import prefs.Prefs;

/**
 * Starts what every screen and the playback service rely on, before any of them runs.
 */
public class ApplicationMain extends Application {
    /**
     * Minutes that must pass between two app-open ads.
     */
    private static final int APP_OPEN_COOLDOWN_MINUTES = 30;

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // The service can start in a fresh process from its notification, before any screen.
        PlayerPrefs.init(this);
        Prefs.init(this);

        CrashHandler.install(this);

        // Callbacks are invoked for each activity event in the order they were registered.
        registerActivityLifecycleCallbacks(new ForegroundTracker(this));
        registerActivityLifecycleCallbacks(new ConsentManager.ConsentLifecycleCallbacks());

        InterstitialManager.AdLifecycleCallbacks adCallbacks = new InterstitialManager.AdLifecycleCallbacks();
        adCallbacks.enableShowOnStart();
        registerActivityLifecycleCallbacks(adCallbacks);

        // Kept in a field so the manager lives as long as the application; an ad is requested
        // before showing on resume is enabled.
        appOpenManager = new AppOpenManager(this, APP_OPEN_COOLDOWN_MINUTES);
        appOpenManager.loadAd();
        appOpenManager.showAdOnResume();
    }
}
