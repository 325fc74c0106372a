/*
 * Tracks whether any activity is visible by counting started minus stopped activities in a static
 * counter, and posts an AppBackgroundEvent on EventBus when that count drops to zero. It also
 * stores the class name of the most recently started activity in shared preferences, skipping the
 * ads SDK's full-screen AdActivity, so getLastActivity can return it later, including after the
 * process restarts.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdActivity;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks
{
	private int activityCount = 0;

	private SharedPreferences prefs;

	/**
	 * Static so isForeground and isBackground need no instance; the constructor resets it so a new
	 * tracker starts from zero.
	 */
	private static int foregroundCount = 0;

	public ForegroundTracker(Context context)
	{
		foregroundCount = 0;

		prefs = context.getSharedPreferences("gPref", Context.MODE_PRIVATE);
	}

	public static boolean isForeground()
	{
		return foregroundCount > 0;
	}

	public static boolean isBackground()
	{
		return foregroundCount == 0;
	}

	private void saveLastActivity(@NonNull String canonicalName)
	{
		// Full-screen ad activities are skipped so showing an ad does not overwrite the last app
		// activity.
		if(canonicalName.equals(AdActivity.class.getName())) return;

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("gpc", canonicalName);
		editor.apply();
	}

	public String getLastActivity()
	{
		// Returns null when no activity name has been stored yet.
		return prefs.getString("gpc", null);
	}

	// No need to update this callback
	@Override
	public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
	{

	}

	@Override
	public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
	{
		activityCount++;
	}

	@Override
	public void onActivityStarted(@NonNull Activity activity)
	{
		foregroundCount++;

		saveLastActivity(activity.getClass().getName());
	}

	@Override
	public void onActivityResumed(@NonNull Activity activity)
	{

	}

	@Override
	public void onActivityPaused(@NonNull Activity activity)
	{

	}

	@Override
	public void onActivityStopped(@NonNull Activity activity)
	{
		--foregroundCount;

		// Example: A starts (1), B starts (2), A stops (1), B stops (0), and only that last stop
		// posts the event.
		if(foregroundCount == 0)
		{
			org.greenrobot.eventbus.EventBus.getDefault().post(new AppBackgroundEvent());
		}
	}

	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState)
	{

	}

	@Override
	public void onActivityDestroyed(@NonNull Activity activity)
	{
		activityCount--;
	}
}
