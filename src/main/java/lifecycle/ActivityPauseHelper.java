/*
 * pause has an empty body, so calling it leaves the activity unchanged.
 */
package lifecycle;

import android.app.Activity;

/**
 * Called from the main screen's onPause. The screen's banner containers are left empty by the ad
 * layer, so there is no ad view to pause.
 */
public abstract class ActivityPauseHelper {
    public static void pause(Activity activity) {
    }
}
