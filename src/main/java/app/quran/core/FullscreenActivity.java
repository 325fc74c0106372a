/*
 * Base activity that locks the screen to portrait and sets up the window so content draws under
 * the system bars: a transparent status bar, dark status icons on API 23 and later, and a colored
 * navigation bar. The direct children of the content view are then told to fit system windows. All
 * steps run inside one try block that swallows exceptions, so a failing step silently skips every
 * step after it.
 */
package app.quran.core;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

import app.core.BaseActivity;

public abstract class FullscreenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int i = 0;
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Content transitions
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.player_color));
            // Draw system bar backgrounds, drop the translucent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Light status bar
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // Only the direct children present at this point are changed; a layout set after
            // super.onCreate returns is not adjusted.
            ViewGroup viewGroup = findViewById(android.R.id.content);
            int childCount = viewGroup.getChildCount();
            while (i < childCount) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    // The child pads itself for the system bars, which matters because the status
                    // bar is now transparent and drawn over the content.
                    child.setFitsSystemWindows(true);
                    ((ViewGroup) child).setClipToPadding(true);
                }
                i++;
            }
        } catch (Exception unused) {
        }
    }
}
