// Stand-in for the app's ad banner layer (com.timerlib), which needs Google Mobile Ads, not served here.
// No banner is ever loaded: the container is left empty and hidden.
package com.timerlib;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

public class BannerAdDialogManager implements LifecycleObserver {
	private FrameLayout container;

	public BannerAdDialogManager(AppCompatActivity host) {
		host.getLifecycle().addObserver(this);
	}

	public void showBanner(FrameLayout container) {
		this.container = container;
		container.setVisibility(View.GONE);
	}

	public void hideBanner() {
		if (container != null) container.setVisibility(View.GONE);
	}
}
