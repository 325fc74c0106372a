// Stand-in for Google Mobile Ads, which is not served here: only the members this app calls. No ad is ever served.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Every ad load of this stand-in ends in "no fill", answered later on the main thread as the real SDK does. */
public final class NoFill {
	private static final int ERROR_CODE_NO_FILL = 3;

	public static void answer(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	public static LoadAdError error() {
		return new LoadAdError(ERROR_CODE_NO_FILL, "No fill", "com.google.android.gms.ads");
	}
}
