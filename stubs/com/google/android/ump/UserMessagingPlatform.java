// Stand-in for Google's User Messaging Platform, which is not served here: only the members this app calls.
// It never has a consent form and never lets ads be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
	private static final int ERROR_NO_FORM = 1;

	/** The update fails: no consent service can be reached here. */
	private static final ConsentInformation INFORMATION = new ConsentInformation() {
		@Override
		public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
				OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
			answer(() -> onFailure.onConsentInfoUpdateFailure(noForm()));
		}

		@Override
		public boolean canRequestAds() {
			// This stub always returns false, while the platform returns true once consent allows
			// ads or none is needed.
			return false;
		}

		@Override
		public boolean isConsentFormAvailable() {
			return false;
		}

		@Override
		public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
			return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
		}
	};

	public static ConsentInformation getConsentInformation(Context context) {
		return INFORMATION;
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		// This stub always hands the listener an error, while the platform passes null when no
		// form was needed or it was completed.
		answer(() -> listener.onConsentFormDismissed(noForm()));
	}

	public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		answer(() -> listener.onConsentFormDismissed(noForm()));
	}

	private static FormError noForm() {
		return new FormError(ERROR_NO_FORM, "No consent form is available");
	}

	private static void answer(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
