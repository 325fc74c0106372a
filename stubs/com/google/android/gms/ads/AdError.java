// Stand-in for Google Mobile Ads, which is not served here: only the members this app calls. No ad is ever served.
package com.google.android.gms.ads;

public class AdError {
	/**
	 * This stub keeps none of its arguments, unlike the SDK, whose AdError returns them from
	 * getCode, getMessage and getDomain.
	 */
	public AdError(int code, String message, String domain) {
	}
}
