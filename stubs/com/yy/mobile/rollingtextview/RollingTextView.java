// Stand-in for the RollingText library's RollingTextView, not served here: only the members this app calls.
package com.yy.mobile.rollingtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;

import rolling.CharStrategies;
import rolling.ScrollDirection;

/**
 * A text view whose new text slides in over the animation duration (from below for SCROLL_UP).
 * A duration of 0 switches the text at once.
 */
public class RollingTextView extends AppCompatTextView {
	private long animationDuration;
	private Interpolator interpolator;
	private CharStrategies strategy = CharStrategies.forDirection(ScrollDirection.SCROLL_UP);
	private final StringBuilder charOrder = new StringBuilder();

	public RollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimationDuration(long duration) {
		animationDuration = duration;
	}

	public void setCharStrategy(CharStrategies strategy) {
		this.strategy = strategy;
	}

	public void addCharOrder(CharSequence order) {
		charOrder.append(order);
	}

	public void setAnimationInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		CharSequence old = getText();
		super.setText(text, type);
		if (animationDuration <= 0 || old == null || text == null || old.toString().equals(text.toString())
				|| !rolls(text)) {
			return;
		}
		// The whole view slides by one text size, where the library rolls each changed character
		// through its char order.
		float from = getTextSize() * (strategy.direction == ScrollDirection.SCROLL_UP ? 1f : -1f);
		animate().cancel();
		setTranslationY(from);
		animate().translationY(0f).setDuration(animationDuration).setInterpolator(interpolator).start();
	}

	// Only text made of the added characters rolls; any other text just switches.
	private boolean rolls(CharSequence text) {
		for (int i = 0; i < text.length(); i++) {
			if (charOrder.indexOf(String.valueOf(text.charAt(i))) < 0) {
				return false;
			}
		}
		return true;
	}
}
