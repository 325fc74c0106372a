/*
 * Obtains ad consent through the User Messaging Platform and records the outcome in private shared
 * preferences. As an activity lifecycle listener, ConsentLifecycleCallbacks starts a request when
 * the first activity is created; requestConsentInfo asks for a consent update, which on success
 * loads and shows the consent form if required, and the result reaches a ConsentCallback. That
 * callback posts EventBus events and writes the stored consent flag that hasConsent and
 * isConsentGranted read back. A single static instance holds the current activity and is cleared
 * once every counted activity is destroyed.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import res.StringRes;

public class ConsentManager
{
	private static final List EEA_COUNTRIES = Arrays.asList("AT","BE","BG","HR","CY","CZ","DK","EE","FI","FR","DE","GR","HU","IS","IE","IT","LV","LI","LT","LU","MT","NL","NO","PL","PT","RO","SK","SI","ES","SE", "UK");

	/**
	 * Created by getInstance with the activity passed at that moment and dropped by clearInstance.
	 */
	private static ConsentManager instance;

	private ConsentInformation consentInfo;
	private ConsentCallback callback;
	private Activity activity;

	private ConsentManager(Activity activity)
	{
		this.activity = activity;
	}

	public static class ConsentLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
		{

		}

		public final AtomicBoolean initialized = new AtomicBoolean(false);

		/**
		 * Created activities minus destroyed ones; zero means none are alive.
		 */
		private int activityCount = 0;

		private boolean firstGrantHandled;

		@Override
		public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
		{
			// Only the first activity of a session starts a consent request; activities created
			// while another is alive do not.
			if(activityCount == 0)
			{
				final ConsentManager manager = ConsentManager.getInstance(activity);
				manager.setCallback(new ConsentCallback()
				{
					@Override
					public void onConsentGranted()
					{
						// This general event is posted on every grant, including repeated ones.
						org.greenrobot.eventbus.EventBus.getDefault().post(new ConsentGrantedEvent());

						// Only handle the first grant until all activities are destroyed
						if(firstGrantHandled) return;

						firstGrantHandled = true;

						// The stored flag and the first-grant events happen only once per session,
						// until activityCount returns to zero.
						ConsentPrefs.setConsent(activity, true);

						org.greenrobot.eventbus.EventBus.getDefault().post(new ConsentFirstGrantedEvent());
						org.greenrobot.eventbus.EventBus.getDefault().post(new ConsentChangedEvent());
					}

					@Override
					public void onConsentDenied()
					{
						// Each denial writes false and posts an event, but leaves
						// firstGrantHandled untouched.
						ConsentPrefs.setConsent(activity, false);

						org.greenrobot.eventbus.EventBus.getDefault().post(new ConsentDeniedEvent());
					}
				}).requestConsentInfo();
			}

			activityCount++;
		}

		@Override
		public void onActivityStarted(@NonNull Activity activity)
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

		}

		@Override
		public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState)
		{

		}

		@Override
		public void onActivityDestroyed(@NonNull Activity activity)
		{
			activityCount--;
			// firstGrantHandled is reset so the next launch in the same process posts the
			// first-grant events again.
			if(activityCount == 0)
			{
				this.firstGrantHandled = false;
				// To make sure it gets initialized next time
				ConsentManager.clearInstance();
			}
		}
	}

	public static void clearInstance()
	{
		if(instance != null)
		{
			// Clear activity, so it will not be referenced anymore
			instance.activity = null;
			ConsentManager.instance = null;
		}
	}

	public static ConsentManager getInstance(Activity activity)
	{
		// The activity argument only matters when no instance exists; later calls get the existing
		// instance with the activity it already holds, until showPrivacyOptions or clearInstance
		// changes it.
		if(instance == null) instance = new ConsentManager(activity);

		return instance;
	}

	public static boolean isLimitedAds(Context context)
	{
		return ConsentPrefs.getLimitedAds(context);
	}

	public static boolean hasConsent(Context context)
	{
		return ConsentPrefs.getConsent(context);
	}

	public boolean isConsentGranted()
	{
		// Reads the stored flag, not the live consent state, so it only changes once a callback or
		// requestConsentInfo has written it.
		return hasConsent(activity);
	}

	public ConsentManager setCallback(ConsentCallback callback)
	{
		// Sets the callback on the shared instance and returns it, which is the same object when
		// reached through getInstance.
		instance.callback = callback;
		return instance;
	}

	public void showPrivacyOptions(Activity activity)
	{
		// The new activity replaces the stored one so later form callbacks and preference writes
		// use it.
		this.activity = activity;

		// consentInfo is assigned only in requestConsentInfo, so this relies on a consent request
		// having run first.
		if(isPrivacyOptionsRequired())
		{
			UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> onPrivacyFormDismissed(activity, error));
		}
	}

	private boolean isPrivacyOptionsRequired()
	{
		return consentInfo.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
	}

	// Handle the closure of the privacy form and display any errors if needed
	private void onPrivacyFormDismissed(Activity activity, FormError formError)
	{
		if(formError == null)
		{
			// Consent granted
			if(consentInfo.canRequestAds())
			{
				if(callback != null) callback.onConsentGranted();
			}
			else // Consent is denied again
			{
				if(callback != null) callback.onConsentDenied();
			}
		}
		else // Form error
		{
			// A form error only shows a toast; the callback is not notified.
			ToastHelper.showResId(activity, StringRes.consentFormError);
		}
	}

	private void requestConsentInfo()
	{
		consentInfo = UserMessagingPlatform.getConsentInformation(activity);

		ConsentRequestParameters params = buildRequestParameters();

		// The update is asynchronous: success leads to loadConsentForm and failure to
		// onConsentFormFailed, while the canRequestAds check below runs immediately on the consent
		// state the SDK already holds.
		consentInfo.requestConsentInfoUpdate(activity, params, this::loadConsentForm, this::onConsentFormFailed);

		if(consentInfo.canRequestAds())
		{
			if(callback != null) callback.onConsentGranted();
		}
		else
		{
			// Only store the flag, the callback is not notified here
			ConsentPrefs.setConsent(activity, false);
		}
	}

	private ConsentRequestParameters buildRequestParameters()
	{
		// Users are not tagged as under the age of consent
		return new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
	}

	private void loadConsentForm()
	{
		boolean inEuArea = consentInfo.isConsentFormAvailable();

		// Store whether a consent form is available
		ConsentPrefs.setLimitedAds(activity, inEuArea);

		UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this::onConsentFormDismissed);
	}

	private void onConsentFormFailed(FormError formError)
	{
		// Notify that consent is denied
		if(callback != null) callback.onConsentDenied();
	}

	// Handle the closure of the consent form
	private void onConsentFormDismissed(FormError formError)
	{
		if(formError == null)
		{
			// Consent granted
			if(consentInfo.canRequestAds())
			{
				if(callback != null) callback.onConsentGranted(); // We can request ads
			}
			else // Consent is denied again
			{
				if(callback != null) callback.onConsentDenied();
			}
		}
		else
		{
			// Problem getting consent, treat it as denied
			if(callback != null) callback.onConsentDenied();
		}
	}

	public interface ConsentCallback
	{
		void onConsentGranted();
		void onConsentDenied();
	}

	/**
	 * Opens one private preferences file lazily and caches it statically; the consent and
	 * limited-ads flags are kept under separate keys and both read false when never written.
	 */
	private abstract static class ConsentPrefs
	{
		private static SharedPreferences prefs;

		private static void initPrefs(Context context)
		{
			if(prefs == null)
			{
				// Uses the application context so the static cache does not keep an activity
				// alive.
				prefs = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".ld19",  Context.MODE_PRIVATE);
			}
		}

		public static boolean getLimitedAds(Context context)
		{
			initPrefs(context);

			return prefs.getBoolean("lli19", false);
		}

		public static boolean getConsent(Context context)
		{
			initPrefs(context);

			return prefs.getBoolean("ld19", false);
		}

		// Save consent flag
		public static void setConsent(Context context, boolean consentGranted)
		{
			initPrefs(context);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("ld19", consentGranted);
			// apply writes to disk in the background, but the in-memory value is updated at once,
			// so following reads see it.
			editor.apply();
		}

		// Save limited mode flag
		public static void setLimitedAds(Context context, boolean limited)
		{
			initPrefs(context);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("lli19", limited);
			editor.apply();
		}
	}
}
