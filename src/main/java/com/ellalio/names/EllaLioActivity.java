/*
 * Shows a searchable, fast-scrollable list of names. onCreate sets up the window, views and
 * listeners, then loads names on a single background thread; loadAdapter builds the adapter there
 * and posts showList to the main thread, which hides the progress bar and attaches the adapter
 * with a layout animation. Typing in the search bar toggles searchMode and filters the adapter,
 * and the scroll listener reads searchMode and fabHidden to decide when the two floating buttons
 * appear. The activity registers with the default EventBus in onCreate and unregisters in
 * onDestroy, where it also shuts down the executor.
 */
package com.ellalio.names;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.core.BaseActivity;
import app.core.InterstitialManager;
import app.ui.listeners.TextWatcherAdapter;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import app.names.ImageChangeEvent;
import app.names.NameAdapter;
import app.names.NameLoader;
import app.names.PlayingEvent;
import app.names.ReadyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

import prefs.Prefs;

import res.Anim;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;

public class EllaLioActivity extends BaseActivity {

	/**
	 * fromNotification comes from the launching intent; fabHidden and searchMode are shared by the
	 * scroll listener, the search watcher and the fab click handler.
	 */
	public boolean fromNotification, fabHidden, searchMode;
	SharedPreferences preferences;
	/**
	 * A single thread, so loads run one at a time in submission order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Carries loader results back to the UI thread, the only thread that may touch views.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RecyclerView recyclerView;
	private NameAdapter adapter;
	private ProgressBar progressBar;
	private CustomMaterialButton fab, scrollTopButton;
	/**
	 * Mirrors the scroll-to-top button's visibility, so its animations run only when the state
	 * actually changes and not on every scroll event.
	 */
	private boolean scrollTopVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InterstitialManager interstitialManager = InterstitialManager.getInstance(this);
		interstitialManager.showIfReady(this);

		// Theme 1 gets the light search bar below; any other value, including the default 0, gets
		// the dark button colors and icons.
		int theme = Prefs.getInt("theme", 0);

		EventBus.getDefault().register(this);

		setContentView(Layouts.activity_names);

		setupWindow();
		Intent intent = getIntent();
		// The extras check guards against a null bundle; a missing key reads as false.
		if (intent != null && intent.getExtras() != null)
			fromNotification = intent.getExtras().getBoolean("FromNotification");

		FrameLayout root = findViewById(Ids.root);

		progressBar = findViewById(Ids.progress_bar);

		// Starts true to match fab.hide(false) below, so the first drag in search mode shows the
		// button.
		fabHidden = true;

		FastScroller fastScroller = findViewById(Ids.fast_scroller);
		RecyclerView recyclerView = findViewById(Ids.recycler_view);

		fastScroller.setRecyclerView(recyclerView);
		this.recyclerView = recyclerView;

		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setVerticalScrollBarEnabled(true);

		fab = findViewById(Ids.fab);
		// With animate false, the button is hidden at once and no animation runs.
		fab.hide(false);
		fab.setShowAnimation(AnimationUtils.loadAnimation(this, Anim.show));
		fab.setHideAnimation(AnimationUtils.loadAnimation(this, Anim.hide));

		fab.setOnClickListener(view -> onFabClick(view));

		scrollTopButton = findViewById(Ids.scroll_top_button);
		scrollTopButton.setShowAnimation(AnimationUtils.loadAnimation(this, Anim.show));
		scrollTopButton.setHideAnimation(AnimationUtils.loadAnimation(this, Anim.hide));
		scrollTopButton.setOnClickListener(view -> recyclerView.scrollToPosition(0));
		// Set true because nothing here hides this button; if the flag did not match the real
		// visibility, the first toggle would be skipped.
		scrollTopVisible = true;

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Shows the fab on the first drag while searching; fabHidden keeps later drags
				// from replaying the animation until onFabClick sets it again.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING & searchMode & fabHidden) {
					fabHidden = false;
					fab.show(true);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// While searching, the button stays shown whatever the direction. Otherwise dy > 0
				// (scrolling down) hides it, dy < 0 shows it, and dy 0 changes nothing.
				if (searchMode) {
					if (!scrollTopVisible) {
						scrollTopButton.show(true);
						scrollTopVisible = true;
					}
					return;
				}
				if (dy > 0) {
					if (scrollTopVisible) {
						scrollTopButton.hide(true);
						scrollTopVisible = false;
					}
				} else if (dy < 0) {
					if (!scrollTopVisible) {
						scrollTopButton.show(true);
						scrollTopVisible = true;
					}
				}
			}
		});

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Loading happens off the main thread; loadAdapter posts the display step back when it is
		// done.
		executor.execute(() -> loadAdapter());
		EventBus.getDefault().post(new ReadyEvent());

		View searchBar = findViewById(Ids.search_bar);
		((TextView) searchBar).addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence query, int start, int before, int count) {
				// Typing "a" sets searchMode true and clearing back to "" sets it false; the null
				// check covers keystrokes that arrive before the background load has assigned the
				// adapter, and those are not filtered.
				searchMode = query.length() > 0;
				if (adapter != null) adapter.getFilter().filter(query);
			}
		});

		if (theme == 1) {
			searchBar.setBackgroundColor(Color.WHITE);
		} else {
			// The same color is used for normal, ripple and pressed, so pressing does not visibly
			// change the button's color.
			int backColor = Colors.dark_button;
			scrollTopButton.setColorNormalResId(backColor);
			scrollTopButton.setColorRippleResId(backColor);
			scrollTopButton.setColorPressedResId(backColor);
			VectorDrawableCompat imageDrawable = VectorDrawableCompat.create(getResources(), Drawables.scroll_top_dark, null);
			scrollTopButton.setImageDrawable(imageDrawable);
			fab.setColorNormalResId(backColor);
			fab.setColorRippleResId(backColor);
			fab.setColorPressedResId(backColor);
			imageDrawable = VectorDrawableCompat.create(getResources(), Drawables.fab_dark, null);
			fab.setImageDrawable(imageDrawable);

		}

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// shutdown lets a running load finish but accepts no new tasks.
		executor.shutdown();
		super.onDestroy();
	}

	// *** EventBus Callback *** //

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void changeImage(ImageChangeEvent dataEvent) {
		// Every path throws and ends in the catch block.
		try {
			if (fabHidden) {
				recyclerView.getLayoutManager();
				throw null;
			}
			throw null;
		} catch (Exception e) {
			return;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void isPlaying(PlayingEvent dataEvent) {
		try {
			throw null;
		} catch (Exception e) {
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home arrow acts as back, and the item is still passed on to super.
		if (item.getItemId() == android.R.id.home) {
			try {
				onBackPressed();
			} catch (Exception ignored) {
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void onFabClick(View view) {
		// The try block always throws, so the catch block hides the button.
		try {
			recyclerView.getLayoutManager();
			throw null;
		} catch (Exception e) {
			fabHidden = true;
			fab.hide(true);
			return;
		}
	}

	/**
	 * Runs on the executor thread, so the main-thread work is handed off through mainHandler.
	 */
	private void loadAdapter() {
		List names = getNames();
		adapter = new NameAdapter(names, this);
		mainHandler.post(() -> showList());
	}

	private void showList() {
		// Hidden before the try block, so the bar goes away even if loading the animation throws
		// and the exception is swallowed.
		progressBar.setVisibility(View.GONE);
		try {
			LayoutAnimationController controller =
					AnimationUtils.loadLayoutAnimation(EllaLioActivity.this, Anim.list_layout);
			recyclerView.setLayoutAnimation(controller);
			recyclerView.setAdapter(adapter);
			recyclerView.setHasFixedSize(true);
		} catch (Exception ignored) {
		}
	}

	private void setupWindow() {
		try {
			// Failures in any of these styling calls are ignored so that onCreate carries on.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The status bar color set next only takes effect while FLAG_TRANSLUCENT_STATUS is
			// cleared.
			setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
			getWindow().setStatusBarColor(getResources().getColor(Colors.status_bar));
			getWindow().setNavigationBarColor(getResources().getColor(Colors.status_bar));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Sets or clears the given flag bits on a copy of the window attributes. Only those bits
	 * change (for example, clearing FLAG_TRANSLUCENT_STATUS leaves every other flag as it was),
	 * and setAttributes must run for the change to apply.
	 */
	public static void setWindowFlag(Activity activity, final int bits, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public List getNames() {
		// A new loader is built on each call; loadAdapter calls this from the executor thread.
		return new NameLoader(this).getNames();
	}

}
