/*
 * A bottom sheet dialog that inflates a caller-supplied layout, opens fully expanded and shows a
 * banner ad inside it whenever that layout contains the banner container view. The banner manager
 * is created with the host activity at construction, receives the container on show, and is hidden
 * and removed from the host's lifecycle observers on dismiss. The shorter constructors default to
 * no dimming and, in the two-argument form, a draggable sheet.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.timerlib.BannerAdDialogManager;

import res.IdRes;
import res.StyleRes;

public class BannerBottomSheetDialog extends BottomSheetDialog
{
	/**
	 * Declares no methods, and the listener passed to the full constructor is not stored.
	 */
	public interface BannerListener
	{
	}

	private final BannerAdDialogManager bannerAdManager;

	private final AppCompatActivity host;

	/**
	 * Read only in show, because the dim amount is set on the window once the dialog is showing.
	 */
	private final boolean dimBackground;

	public BannerBottomSheetDialog(AppCompatActivity host, @LayoutRes int contentLayoutId)
	{
		this(host, contentLayoutId, false, true, null);
	}

	public BannerBottomSheetDialog(AppCompatActivity host, @LayoutRes int contentLayoutId, boolean draggable)
	{
		this(host, contentLayoutId, false, draggable, null);
	}

	public BannerBottomSheetDialog(AppCompatActivity host, @LayoutRes int contentLayoutId, boolean dimBackground, boolean draggable, BannerListener listener)
	{
		// Call super
		super(host, StyleRes.bottomSheetTheme);

		// Store host
		this.host = host;

		// Store dim background
		this.dimBackground = dimBackground;

		// Create instance
		bannerAdManager = new BannerAdDialogManager(host);

		// Inflate
		View view = host.getLayoutInflater().inflate(contentLayoutId, null);

		// Set content
		setContentView(view);

		// Expand and set draggable
		getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		getBehavior().setDraggable(draggable);
	}


	@Override
	public void dismiss()
	{
		// The manager is removed as a host lifecycle observer before the dialog closes, so it gets
		// no further lifecycle events from the host after dismissal.
		if(bannerAdManager != null)
		{
			// Hide banner ad
			bannerAdManager.hideBanner();

			// Remove observer
			host.getLifecycle().removeObserver(bannerAdManager);
		}

		// Call super
		super.dismiss();
	}

	// Show banner and optionally dim the background
	@Override
	public void show()
	{
		// Call super
		super.show();

		// Find banner container
		FrameLayout bannerContainer = findViewById(IdRes.bannerContainer);

		// Layouts without a banner container view simply show no ad.
		if(bannerContainer != null)
		{
			// Show banner ad
			bannerAdManager.showBanner(bannerContainer);
		}

		if(dimBackground)
		{
			// Any failure while setting the dim is swallowed, so showing the sheet never fails
			// because of it; 0.3 dims the content behind the sheet by 30 percent.
			try
			{
				getWindow().setDimAmount(0.3f);
			}
			catch (Exception ign)
			{

			}
		}
	}
}
