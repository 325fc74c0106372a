package app.quran.core;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

import app.core.BaseActivity;

/**
 * Base activity that draws behind a transparent status bar and fits its content to the system
 * bars.
 */
public abstract class FullscreenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int i = 0;
        // Any failure is swallowed, so the activity still opens without this styling.
        try {
            setRequestedOrientation(1);
            // Content transitions
            getWindow().requestFeature(12);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.player_color));
            // Draw system bar backgrounds, drop the translucent status bar
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().clearFlags(67108864);
            getWindow().setStatusBarColor(0);
            if (Build.VERSION.SDK_INT >= 23) {
                // Light status bar
                getWindow().getDecorView().setSystemUiVisibility(8192);
            }
            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
            int childCount = viewGroup.getChildCount();
            // Only direct ViewGroup children of the content frame are fitted to the system
            // windows.
            while (i < childCount) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof ViewGroup) {
                    childAt.setFitsSystemWindows(true);
                    ((ViewGroup) childAt).setClipToPadding(true);
                }
                i++;
            }
        } catch (Exception unused) {
        }
    }
}
