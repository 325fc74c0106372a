// Stand-in for the app's ad banner layer (com.timerlib), which needs Google Mobile Ads, not served here.
// No banner is ever loaded: the container is left empty and hidden.
package com.timerlib;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

public class BannerAdLifecycleObserver implements LifecycleObserver {
	private BannerAdLifecycleObserver() {
	}

	public static BannerAdLifecycleObserver attach(AppCompatActivity host, FrameLayout container, boolean collapsible, int color) {
		BannerAdLifecycleObserver observer = new BannerAdLifecycleObserver();
		host.getLifecycle().addObserver(observer);
		if (container != null) container.setVisibility(View.GONE);
		return observer;
	}
}
