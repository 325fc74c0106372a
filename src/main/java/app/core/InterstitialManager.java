/*
 * Keeps an interstitial ad loaded and shows it on request when consent is stored as granted.
 * getInstance creates the shared manager, which starts loading an ad at once; showIfReady shows a
 * loaded ad or, when there is no ad or no consent, marks a pending show that the load callback
 * carries out once an ad arrives and consent is granted. The load and full-screen callbacks clear
 * the stored ad when it is shown, dismissed or fails to load or show. The manager is rebuilt, with
 * a fresh load, after twelve getInstance calls and, once enableShowOnStart is called, when the app
 * starts again from no visible activity.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import res.StringRes;

public final class InterstitialManager
{
	private static final Object LOCK = new Object();

	private static InterstitialManager instance;

	// Static nested inner class adds safety against memory leaks
	public static class AdLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
	{
		private boolean showOnStart = false;
		public int activityCount = 0;

		// Recreates the manager when the app returns to foreground
		@Override
		public void onActivityStarted(Activity activity)
		{
			// A count of zero here means no activity was started before this one, as on first
			// launch or a return from background; rebuilding only happens after enableShowOnStart
			// was called.
			if(activityCount == 0)
			{
				if(showOnStart)
				{
					InterstitialManager.reset(activity);
				}
			}

			++activityCount;
		}

		// No need to update this callback
		@Override
		public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
		{

		}

		@Override
		public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
		{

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
			--activityCount;
		}

		@Override
		public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState)
		{

		}

		@Override
		public void onActivityDestroyed(@NonNull Activity activity)
		{

		}

		public void enableShowOnStart()
		{
			this.showOnStart = true;
		}
	}

	private int requestCount;
	private Activity activity;

	private InterstitialAd interstitialAd;
	private boolean pendingShow;

	private InterstitialManager(Activity activity)
	{
		this.activity = activity;

		loadAd(activity, loadCallback);
	}

	public static InterstitialManager getInstance(Activity activity)
	{
		// Only creation is guarded by the lock; the request count check and reset below run
		// outside it.
		synchronized(LOCK)
		{
			if(instance == null)
			{
				instance = new InterstitialManager(activity);
			}
		}

		// Example: twelve calls leave requestCount at 12, so the thirteenth resets, and the new
		// instance's count then goes from 0 to 1.
		if(instance.requestCount == 12) reset(activity);

		instance.requestCount++;

		return instance;
	}

	private static void reset(Activity activity)
	{
		// release clears the static field, and a new manager is then built, which starts its own
		// ad load.
		if(instance != null)
		{
			instance.release();
		}

		instance = null;
		instance = new InterstitialManager(activity);
	}

	/**
	 * The loaded ad is written to the static instance, while pendingShow and activity are this
	 * manager's own fields.
	 */
	private final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback()
	{
		@Override
		public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
		{
			instance.interstitialAd = interstitialAd;
			instance.interstitialAd.setFullScreenContentCallback(contentCallback);

			// A show requested before the ad finished loading is carried out now, still only with
			// stored consent.
			if(pendingShow)
			{
				pendingShow = false;
				ConsentManager consentManager = ConsentManager.getInstance(activity);

				if(consentManager.isConsentGranted())
				{
					instance.interstitialAd.show(activity);
				}
			}
		}

		@Override
		public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
		{
			instance.interstitialAd = null;
		}
	};

	private final FullScreenContentCallback contentCallback = new FullScreenContentCallback()
	{
		@Override
		public void onAdShowedFullScreenContent()
		{
			// Cleared as soon as it shows, so the same interstitial is never shown twice.
			instance.interstitialAd = null;
		}

		@Override
		public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
		{
			instance.interstitialAd = null;
			// A failed show starts a new load with the same callback.
			loadAd(activity, loadCallback);
		}

		@Override
		public void onAdDismissedFullScreenContent()
		{
			instance.interstitialAd = null;
			// Dismissal drops the ad and the activity reference; no reload starts here.
			activity = null;
		}
	};

	private static void loadAd(Context context, InterstitialAdLoadCallback loadCallback)
	{
		try
		{
			// An empty extras bundle is attached for the AdMob adapter, and the ad unit id comes
			// from string resources; any exception while building or starting the load is
			// swallowed, leaving no ad.
			final Bundle extras = new Bundle();

			final AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

			InterstitialAd.load(context, context.getString(StringRes.adUnitId), adRequest, loadCallback);
		}
		catch(Exception ignore)
		{
		}
	}

	public void release()
	{
		try
		{
			instance.interstitialAd = null;
			instance = null;
			activity = null;
		}
		catch(Exception ignore)
		{
		}
	}

	public void showIfReady(Activity activity)
	{
		this.activity = activity;

		// Becomes pending when no ad is loaded yet or consent is not stored as granted.
		if(instance.interstitialAd == null || !ConsentManager.getInstance(activity).isConsentGranted())
		{
			pendingShow = true;
		}
		else
		{
			instance.interstitialAd.show(activity);
		}
	}
}
