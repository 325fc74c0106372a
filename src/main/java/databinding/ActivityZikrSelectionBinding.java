/*
 * Inflates the layout once and looks up its three views by id in the constructor, exposing them as
 * final fields together with the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

/**
 * Views of the activity_zikr_selection layout.
 */
public final class ActivityZikrSelectionBinding {
	private final View rootView;

	public final FrameLayout adContainer;

	public final ViewPager viewPager;

	public final View buttonBack;

	private ActivityZikrSelectionBinding(View rootView) {
		this.rootView = rootView;
		this.adContainer = rootView.findViewById(R.id.ad_container);
		this.viewPager = rootView.findViewById(R.id.view_pager);
		this.buttonBack = rootView.findViewById(R.id.button_back);
	}

	public View getRoot() {
		return rootView;
	}

	public static ActivityZikrSelectionBinding inflate(LayoutInflater inflater) {
		// The layout is inflated with no parent and left unattached, so the caller must attach
		// getRoot() itself.
		return new ActivityZikrSelectionBinding(inflater.inflate(R.layout.activity_zikr_selection, null, false));
	}
}
