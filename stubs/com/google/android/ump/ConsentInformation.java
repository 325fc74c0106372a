// Stand-in for Google's User Messaging Platform, which is not served here: only the members this app calls.
// It never has a consent form and never lets ads be requested.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
	void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

	boolean canRequestAds();

	boolean isConsentFormAvailable();

	PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

	interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	enum PrivacyOptionsRequirementStatus {
		UNKNOWN, NOT_REQUIRED, REQUIRED
	}
}
