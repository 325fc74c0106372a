// Stand-in for Google Mobile Ads, which is not served here: only the members this app calls. No ad is ever served.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		/**
		 * This stub ignores both arguments, whereas the SDK attaches the extras for that adapter
		 * to the request.
		 */
		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
