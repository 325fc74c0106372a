// Stand-in for Google's User Messaging Platform, which is not served here: only the members this app calls.
// It never has a consent form and never lets ads be requested.
package com.google.android.ump;

public class FormError {
	/**
	 * This stub keeps neither argument, unlike the platform's FormError, which returns them from
	 * getErrorCode and getMessage.
	 */
	public FormError(int errorCode, String message) {
	}
}
