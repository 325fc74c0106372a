// Stand-in for the app's ad banner layer (com.timerlib), which needs Google Mobile Ads, not served here.
// No banner is ever loaded: the container is left empty and hidden.
package com.timerlib;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class BannerAdSearchManager {
	private final FrameLayout container;

	public BannerAdSearchManager(Activity host, FrameLayout container) {
		this.container = container;
	}

	public void loadAd() {
		if (container != null) container.setVisibility(View.GONE);
	}
}
