// Stand-in for Google Mobile Ads, which is not served here: only the members this app calls. No ad is ever served.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message, String domain) {
		super(code, message, domain);
	}
}
