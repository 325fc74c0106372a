/*
 * Runs the main screen: a list of suras with a search overlay, and a bottom sheet holding the
 * player bar plus controls for speed, sleep timer, shuffle, repeat, accent color and links to
 * other screens. onCreate registers with EventBus, initializes PlayerPrefs, builds the view
 * binding and sheet, then loads the sura list on a background executor and sets up the adapter and
 * search back on the main thread. PlayerPrefs is the shared state: the last sura number, line
 * color, speed level, shuffle and repeat flags and countdown values are read and written there by
 * most handlers. EventBus carries sheet, consent, timer, speed and seek messages between this
 * screen and the player and service. Sheet peek height and list padding follow the player's
 * measured height, so they are set in posted runnables after layout.
 */
package islamic.apps.bukhatir.quran.offline;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Slide;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dalvonix.CalendarActivity;
import com.super_rabbit.wheel_picker.WheelPicker;
import com.timerlib.BannerAdLifecycleObserver;
import com.timerlib.BannerAdSearchManager;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.garvavan.activity.ZikrActivity;

import app.core.AppExecutors;
import app.core.ColorUtils;
import app.core.ConsentChangedEvent;
import app.core.ConsentGrantedEvent;
import app.core.ConsentManager;
import app.core.Counter;
import app.core.ForegroundTracker;
import app.core.InterstitialManager;
import app.core.KeyValueStore;
import app.core.BannerBottomSheetDialog;
import app.core.NumberRangeAdapter;
import app.core.ConsentAcceptedEvent;
import app.core.StateHolder;
import app.core.SheetExpandedEvent;
import app.core.TimeMarker;
import app.core.TimeSpan;
import app.core.ToastHelper;

import app.quran.core.FullscreenActivity;
import app.quran.core.PlayerPrefs;
import app.quran.core.QuranDatabase;

import data.SuraRepository;

import databinding.ContentQuranBinding;

import dialogs.ExitDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import islamic.apps.bukhatir.quran.offline.mediaplayer.ForegroundService;
import islamic.apps.bukhatir.quran.offline.mediaplayer.SuraPlayerBar;
import islamic.apps.bukhatir.quran.offline.model.SurasName;
import islamic.apps.bukhatir.quran.offline.search.SuggestionLoader;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lifecycle.ActivityPauseHelper;

import org.greenrobot.eventbus.ThreadMode;

import player.SpeedChangeEvent;
import player.TimerUtils;

import rating.RateDialog;

import ui.ColorTheme;
import ui.ColorThemes;
import ui.SuraAdapter;

import widget.RepeatTouchListener;

public class QuranActivity extends FullscreenActivity {

    /**
     * Created on the main thread at the end of loadContent, so it is null until the sura list has
     * loaded; refreshList, onBackPressed, onPause and onDestroy check for that.
     */
    public SuraAdapter adapter;
    /**
     * Built in onCreate from the last sura number and name in PlayerPrefs; onDestroy calls its
     * unregister.
     */
    public SuraPlayerBar player;
    /**
     * Loaded lazily by onSuraSelected from SuraRepository; entries are cast to SurasName and
     * indexed by sura number minus one.
     */
    private List suras;
    /**
     * Wraps playerCardView. Its peek height starts at 0 and is set to the player's measured height
     * once layout has run.
     */
    private BottomSheetBehavior bottomSheet;
    private BannerAdSearchManager searchAdManager;

    public ContentQuranBinding binding;
    /**
     * Pixel offset read from a dimension resource in onCreate; scrollToSura places the target row
     * this far below the top of the list.
     */
    private int scrollOffset;

    /**
     * Registered as a field initializer so it exists before the activity starts. A granted result
     * posts ConsentAcceptedEvent; a denial posts nothing.
     */
    public ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> onPermissionResult(granted));

    /**
     * Tapping the timer label opens the same timer dialog as the timer button.
     */
    private void setupTimerDisplay() {
        binding.timerTvLayout.setOnClickListener(this::onTimerLabelClick);
    }

    /**
     * Tapping the speed label opens the same speed dialog as the speed button.
     */
    private void setupSpeedDisplay() {
        binding.speedTvLayout.setOnClickListener(this::onSpeedLayoutClick);
    }

    private void setupEnterTransition() {
        // The inflated transition is cast to Slide and used as the window's enter transition.
        Slide slide = (Slide) TransitionInflater.from(this)
                .inflateTransition(R.transition.activity_explode);
        getWindow().setEnterTransition(slide);
    }

    /**
     * Seek steps are posted from the RepeatTouchListener callbacks, onStepRewindTouch and
     * onStepForwardTouch, each call posting one StateHolder event.
     */
    private void setupSeekButtons() {
        binding.stepRewindLayout.setOnClickListener(QuranActivity::onStepRewindClick);
        binding.stepForwardLayout.setOnClickListener(QuranActivity::onStepForwardClick);

        binding.stepRewindLayout.setOnTouchListener(
                new RepeatTouchListener(400, 100, QuranActivity::onStepRewindTouch)
        );

        binding.stepForwardLayout.setOnTouchListener(
                new RepeatTouchListener(400, 100, QuranActivity::onStepForwardTouch)
        );
    }

    public void setupSheetToggle() {
        binding.arrow.setOnClickListener(this::onSheetToggleClick);
    }

    public void setupShareButton() {
        binding.ivShare.setOnClickListener(this::onShareClick);
    }

    public void setupCalendarButton() {
        binding.ivCalendar.setOnClickListener(this::onCalendarClick);
    }

    public void setupSearchButton() {
        binding.ivSearch.setOnClickListener(this::onSearchClick);
    }

    public void setupSpeedButton() {
        binding.ivSpeed.setOnClickListener(this::onSpeedClick);
    }

    public void setupShuffleButton() {
        binding.shuffle.setOnClickListener(this::toggleShuffle);
    }

    public void setupRepeatButton() {
        binding.repeat.setOnClickListener(this::toggleRepeat);
    }

    public void setupTimerButton() {
        binding.ivTimer.setOnClickListener(this::onTimerClick);
    }

    public void setupZikrButton() {
        binding.ivZikr.setOnClickListener(this::onZikrClick);
    }

    public void setupPrivacyButton() {
        setupPrivacyIcon();
    }

    /**
     * Called once near the end of onCreate, after the player bar exists and timer visibility has
     * been set, and before the buttons are wired.
     */
    public void onContentReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes first in onCreate so this activity's subscribers, including the one
        // for the SheetExpandedEvent its own sheet callback posts, are active until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        // Must run before any PlayerPrefs read below, such as the line color passed on in the
        // relaunch block and the theme lookups.
        PlayerPrefs.init(this);
        scrollOffset = getResources().getDimensionPixelSize(R.dimen._222sdp);

        // Handles a launch flagged "CrashOpened". The last activity recorded by ForegroundTracker
        // is started again, or a fresh QuranActivity if none was recorded or it was this one. The
        // stored line color is passed along.
        try {
            if(getIntent()!=null) {
                if (getIntent().getBooleanExtra("CrashOpened", false)) {

                    // Retrieve the name of the last active activity
                    ForegroundTracker tracker = new ForegroundTracker(this);
                    String lastActivityName = tracker.getLastActivity();

                    Intent newIntent;

                    // Check if we have a last activity name and it isn't this activity
                    if (lastActivityName != null && !lastActivityName.equals(QuranActivity.class.getName())) {
                        try {
                            // Use the name to get the class dynamically
                            Class<?> lastActivityClass = Class.forName(lastActivityName);
                            // Create an intent for that specific activity
                            newIntent = new Intent(this, lastActivityClass);
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        // Otherwise reopen the main activity
                        newIntent = new Intent(this, QuranActivity.class);
                    }

                    // Put all necessary extras into the intent
                    newIntent.putExtra("accentColor", PlayerPrefs.getLineColor());

                    // Launch the determined activity
                    startActivity(newIntent);
                }
                // Cleared after the check so later reads of this same intent do not launch again.
                // Any exception in the block, including the RuntimeException wrapping a missing
                // class, is swallowed and onCreate continues.
                getIntent().putExtra("CrashOpened", false);
            }
        }catch (Exception ignored){}

        // The binding must exist before anything below touches views.
        binding = ContentQuranBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Posted 300 ms later on the main looper, so the rate dialog appears after onCreate has
        // finished its setup.
        showRateDialogDelayed();

        // Any exception thrown by these window calls is ignored and setup continues.
        try {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        }catch (Exception e){  }

        // Lets the root layout's LayoutTransition animate CHANGING events too, that is, bounds
        // changes of its children that are not additions or removals, such as the timer and speed
        // row resizing.
        binding.root.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        int initialColor = PlayerPrefs.getLineColor();
        // The stored line color is the key into ColorThemes.themes; without a matching theme no
        // banner observer is attached.
        ColorTheme initialTheme = ColorThemes.themes.get(initialColor);
        if (initialTheme != null) {
            BannerAdLifecycleObserver.attach(
                    this,
                    binding.nativeBanner,
                    false,
                    initialTheme.color
            );
        }

        FrameLayout searchAdContainer = binding.floatingSearchView.findViewById(R.id.search_ad_view_container);

        // The search overlay holds its own ad container; onSearchClick asks this manager to load
        // an ad each time search opens.
        searchAdManager = new BannerAdSearchManager(this,  searchAdContainer);

        // Applied before the sheet is set up so the card, bars and fast scroller start in the
        // stored accent.
        applyAccentColor();

        bottomSheet = BottomSheetBehavior.from(binding.playerCardView);

        // Zero until layoutBottomSheet measures the player after resume; with zero peek the
        // collapsed sheet has no visible height.
        bottomSheet.setPeekHeight(0);

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Each time the sheet reaches the expanded state a SheetExpandedEvent is posted;
                // this activity's own onMessageEvent(SheetExpandedEvent) receives it as well.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    EventBus.getDefault().post(new SheetExpandedEvent());
                }
            }
            @Override public void onSlide(View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, and rotateArrow maps
                // it to an angle.
                rotateArrow(slideOffset);
            }
        });

        setupEnterTransition();

        // Called only for its effect on the shared database instance; the returned value is not
        // kept.
        QuranDatabase.getInstance(getApplicationContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(binding.reciterListView.getContext());
        binding.reciterListView.setLayoutManager(layoutManager);
        binding.reciterListView.setItemAnimator(new DefaultItemAnimator());

        // Starts the background load; the adapter and search are not ready yet when onCreate
        // returns.
        loadContent();

        // Shuffle and repeat icons are tinted white when on and 0xFF8E8E8E when off, the same two
        // tints the toggle handlers use.
        if (PlayerPrefs.isOnShuffle()) {
            binding.shuffle.setColorFilter(Color.WHITE);
        } else {
            binding.shuffle.setColorFilter(0xFF8E8E8E);
        }

        if (PlayerPrefs.isOnRepeat()) {
            binding.repeat.setColorFilter(Color.WHITE);
        } else {
            binding.repeat.setColorFilter(0xFF8E8E8E);
        }

        player = new SuraPlayerBar(
                this,
                binding.mainLayout,
                PlayerPrefs.getLastSurahNumber(),
                PlayerPrefs.getLastSurahName()
        );

        // The color picker is configured 500 ms later on the main looper rather than during
        // onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setupColorPicker();
        }, 500);

        int currentSpeedLevel = PlayerPrefs.getSpeedLevel();
        // Speed level 0 hides the speed label and any other level shows it, the same rule the
        // speed dialog's onSeeking applies.
        binding.speedTv.setText(PlayerPrefs.formatSpeed(currentSpeedLevel));

        if(currentSpeedLevel==0) {
            binding.speedTvLayout.setVisibility(View.GONE);
        }else{
            binding.speedTvLayout.setVisibility(View.VISIBLE);
        }

        // Sets the timer/speed row and its divider from the labels' current visibility before the
        // buttons are wired.
        updateTimerVisibility();
        onContentReady();

        setupZikrButton();
        setupSearchButton();
        setupShareButton();
        setupSpeedButton();
        setupShuffleButton();
        setupSheetToggle();
        setupRepeatButton();
        setupTimerButton();
        setupTimerDisplay();
        setupSeekButtons();
        setupSpeedDisplay();
        setupPrivacyButton();
        setupCalendarButton();

        // Expand the player sheet once when requested
        if (PlayerPrefs.isSebsEnabled()) {
            PlayerPrefs.disableSebs();
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void showRateDialogDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(
                this::showRateDialog,
                300
        );
    }

    private void updateListPadding() {
        // Pads the list bottom by the player's current height so the last rows can scroll clear of
        // the player.
        int playerHeight = binding.player.getHeight();
        binding.reciterListView.setPadding(0, 0, 0, playerHeight);
    }

    public void refreshList() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void scrollToSura(int index) {
        // scrollToPositionWithOffset puts the zero-based row index at scrollOffset pixels from the
        // top; sura number n is row n - 1.
        if (binding.reciterListView.getLayoutManager() != null) {
            ((LinearLayoutManager) binding.reciterListView.getLayoutManager())
                    .scrollToPositionWithOffset(index, scrollOffset);
        }
    }

    private void scrollToCurrentSura() {
        // Sura numbers are stored as strings starting at 1, so "1" becomes index 0.
        // Integer.parseInt throws if the stored value is not a number.
        int currentSuraIndex = Integer.parseInt(PlayerPrefs.getLastSurahNumber()) - 1;
        scrollToSura(currentSuraIndex);
    }

    private void setupColorPicker() {
        // The picker's palette is the ColorThemes color list, with the stored line color marked as
        // selected.
        binding.lineColorPicker.setColors(ColorThemes.colors);
        int currentColor = PlayerPrefs.getLineColor();

        binding.lineColorPicker.setSelectedColor(currentColor);
        binding.lineColorPicker.setOnColorChangedListener(this::onAccentColorChanged);
    }

    /**
     * The picker reports a color. It is stored as its index in ColorThemes; getLineColor turns the
     * index back into the color that every reader looks themes up by.
     */
    private void onAccentColorChanged(int color) {
        PlayerPrefs.setLineColor(ColorThemes.indexOfColor(color));
        applyAccentColor();
        int currentSuraNumber = Integer.parseInt(PlayerPrefs.getLastSurahNumber());
        // The adapter row for sura number n is position n - 1; with the stored number "5", row 4
        // is rebound.
        adapter.notifyItemChanged(currentSuraNumber - 1);
        InterstitialManager.getInstance(this).showIfReady(this);
    }

    /**
     * The theme is looked up by the stored color; if there is no entry, the window and card colors
     * are left unchanged. The card background is 10% darker than the accent and the status bar 5%
     * darker. The navigation bar uses the accent itself.
     */
    private void applyAccentColor() {
        int currentColor = PlayerPrefs.getLineColor();
        ColorTheme theme = ColorThemes.themes.get(currentColor);

        if (theme != null) {
            try {
                binding.playerCardView.setBackgroundColor(
                        ColorUtils.darken(theme.color, 0.10f));
                binding.playerCardView.setAccentColor(theme.color);

                binding.playerCardView.invalidate();

                // Other subscribers learn the new accent through this Counter event, and the same
                // color is also stored under "accentColor" in KeyValueStore.
                EventBus.getDefault().post(new Counter(theme.color));

                KeyValueStore.getInstance().put(
                        "accentColor",
                        theme.color
                );

                int darkColor = ColorUtils.darken(theme.color, 0.05f);

                binding.fastScroller.setBubbleColor(theme.color);
                binding.fastScroller.setHandleColor(theme.color);

                getWindow().setNavigationBarColor(theme.color);
                getWindow().setStatusBarColor(darkColor);

                // On API 23 and above every system UI visibility flag is cleared, including the
                // light status bar flag, so bar icons use the default look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                }
            } catch (Exception e){}
        }

        // Runs whether or not a theme was found. When the foreground service is running it is sent
        // the REFRESH_COLOR action; any failure to start it is ignored.
        try{
            if(TimerUtils.isServiceRunning(this)) {
                Intent intent =
                        new Intent(this, ForegroundService.class);
                intent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.REFRESH_COLOR");
                startService(intent);
            }
        }catch (Exception e){}
    }

    /**
     * Posted from onResume on binding.player, so getHeight returns the measured height rather than
     * the zero a view has before its first layout.
     */
    private void layoutBottomSheet() {
        int playerHeight = binding.player.getHeight();

        bottomSheet.setPeekHeight(playerHeight);
        // The color picker is made visible only here, once the sheet has its real peek height.
        binding.lineColorPicker.setVisibility(View.VISIBLE);
        // Same padding as updateListPadding; the fast scroller's bottom margin below gets the same
        // height so it stops above the player.
        binding.reciterListView.setPadding(0, 0, 0, playerHeight);

        // The scroll is posted to the list so it runs after the new padding has been applied in
        // layout.
        binding.reciterListView.post(this::scrollToCurrentSura);

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) binding.fastScroller.getLayoutParams();
        params.bottomMargin = playerHeight;
    }

    private void updatePeekHeight() {
        int playerHeight = binding.player.getHeight();
        bottomSheet.setPeekHeight(playerHeight);
    }

    /**
     * Posting on timerTvLayout defers the read of the player's height until pending layout has
     * run, so a label that just appeared or vanished is counted.
     */
    private void updatePeekHeightLater() {
        binding.timerTvLayout.post(this::updatePeekHeight);
    }

    private void setupPrivacyIcon() {
        // The icon is shown and wired only when ConsentManager reports limited ads; otherwise it
        // is left as the layout has it.
        if(ConsentManager.isLimitedAds(this)) {
            binding.ivPrivacy.setVisibility(View.VISIBLE);
            binding.ivPrivacy.setOnClickListener(v -> onPrivacyClick(v));
        }
    }

    private void onPrivacyClick(View v) {
        // Opens ConsentManager's privacy options with this activity as the host.
        ConsentManager.getInstance(this).showPrivacyOptions(this);
    }

    /**
     * position is a sura number starting at 1. For position 2 the stored number is "2", the name
     * comes from list index 1, and the list scrolls to row 1.
     */
    private void onSuraSelected(int position) {
        String number = String.valueOf(position);

        PlayerPrefs.setLastSurahNumber(number);

        // Loaded here on first use on the calling thread; if the repository returns null nothing
        // is played.
        if (suras == null) {
            suras = new SuraRepository(this).getSuras();
        }

        if (suras != null) {

            player.startSura(
                    number,
                    ((SurasName) suras.get(position - 1)).getName()
            );

            // selectedSura is set before refreshList so the rebind picks up the new selection.
            adapter.selectedSura = number;
            scrollToSura(position - 1);
            refreshList();
        }
    }

    private void updateTimerVisibility() {
        // The divider between timer and speed labels is shown only when both are VISIBLE.
        if (binding.timerTvLayout.getVisibility() == View.VISIBLE &&
                binding.speedTvLayout.getVisibility() == View.VISIBLE) {
            binding.timerSpeedPartitionView.setVisibility(View.VISIBLE);
        } else {
            binding.timerSpeedPartitionView.setVisibility(View.GONE);
        }

        // The whole row is hidden only when both labels are GONE; INVISIBLE on either keeps it
        // shown.
        if (binding.timerTvLayout.getVisibility() == View.GONE &&
                binding.speedTvLayout.getVisibility() == View.GONE) {
            binding.timerSpeedLayout.setVisibility(View.GONE);
        } else {
            binding.timerSpeedLayout.setVisibility(View.VISIBLE);
        }

        // Padding is recomputed after the row's next layout, when the player's height reflects the
        // change.
        binding.timerSpeedLayout.post(this::updateListPadding);
    }

    private static void onPermissionResult(Boolean granted) {
        if (granted) {
            EventBus.getDefault().post(new ConsentAcceptedEvent());
        }
    }

    /**
     * The privacy icon is set up again only if it is not already showing. setupPrivacyIcon
     * still checks whether ads are limited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsentGranted(ConsentGrantedEvent event) {
        if (binding.ivPrivacy.getVisibility() != View.VISIBLE) {
            setupPrivacyIcon();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search, then collapses an expanded sheet, and only then offers
        // the exit dialog; each earlier case returns without going further.
        if (binding.floatingSearchView.getVisibility() == View.VISIBLE) {
            closeSearch();
            if (adapter != null) {
                // A null query is passed to the adapter's filter when search is closed by back.
                adapter.getFilter().filter(null);
            }
            return;
        }
        try {
            // Exceptions from reading the sheet state are ignored and back handling falls through
            // to the exit dialog.
            if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED){

                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return;
            }
        } catch (Exception ignored) {}
        try {
            int currentColor = PlayerPrefs.getLineColor();
            ColorTheme theme =
                    ColorThemes.themes.get(currentColor);
            // The exit dialog uses the theme color, or the colorAccent resource when the stored
            // color has no theme.
            int accentColor = theme != null ? theme.color :
                    ContextCompat.getColor(this, R.color.colorAccent);

            ExitDialog dialog = new ExitDialog(this, accentColor);
            dialog.show(this);
        } catch (Exception e) {
            // super.onBackPressed runs only if building or showing the exit dialog throws.
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsentChanged(ConsentChangedEvent event) {
        // Like onConsentGranted, but checks limited ads here and wires the icon to onAdsClick;
        // both handlers open the same privacy options.
        if (binding.ivPrivacy.getVisibility() != View.VISIBLE && ConsentManager.isLimitedAds(this)) {
            binding.ivPrivacy.setVisibility(View.VISIBLE);
            binding.ivPrivacy.setOnClickListener(v -> onAdsClick(v));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SheetExpandedEvent event) {
        // Also reached from this activity's own sheet callback when the sheet expands.
        if (bottomSheet != null) bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Sticky: EventBus keeps the latest TimeMarker and also delivers it to subscribers that
     * register after it was posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimeMarker event) {
        if (event == null) return;

        // A timestamp of -1 means no timer is running, the same value the Off button posts in its
        // TimeSpan. The label is reset to "0" and hidden; any other value is shown formatted
        // as the remaining time.
        if (event.timestamp == -1L) {
            binding.timerTv.setText("0");
            binding.timerTvLayout.setVisibility(View.GONE);
        } else {
            binding.timerTvLayout.setVisibility(View.VISIBLE);
            binding.timerTv.setText(TimerUtils.formatTime(event.timestamp));
        }

        // Peek height is updated after layout because showing or hiding the timer label changes
        // the player's height.
        updatePeekHeightLater();
        updateTimerVisibility();
    }

    // ==================== DIALOGS ====================

    private void showTimerDialog() {
        BannerBottomSheetDialog dialog = new BannerBottomSheetDialog(this, R.layout.dialog_timer);
        dialog.setCancelable(true);
        dialog.show();
        // The sheet collapses 100 ms after the dialog appears, through AppExecutors rather than a
        // Handler.
        AppExecutors.executeOnMainDelayed(this::collapseSheetAfterTimerDialog, 100L);

        int currentColor = PlayerPrefs.getLineColor();
        ColorTheme theme = ColorThemes.themes.get(currentColor);
        int accentColor;
        if (theme != null) {
            accentColor = theme.color;
        } else {
            accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        }

        // Each button is tinted and wired only if found in the dialog; the four preset buttons
        // dismiss the dialog and call startSleepTimer with a delay in milliseconds.
        AppCompatButton fifteenMinutesButton = dialog.findViewById(R.id._15mins);
        if (fifteenMinutesButton != null) {
            ViewCompat.setBackgroundTintList(fifteenMinutesButton, ColorStateList.valueOf(accentColor));
            fifteenMinutesButton.setOnClickListener(v -> onTimer15MinutesClick(dialog, v));
        }

        AppCompatButton thirtyMinutesButton = dialog.findViewById(R.id._30mins);
        if (thirtyMinutesButton != null) {
            ViewCompat.setBackgroundTintList(thirtyMinutesButton, ColorStateList.valueOf(accentColor));
            thirtyMinutesButton.setOnClickListener(v -> onTimer30MinutesClick(dialog, v));
        }

        AppCompatButton oneHourButton = dialog.findViewById(R.id._1hour);
        if (oneHourButton != null) {
            ViewCompat.setBackgroundTintList(oneHourButton, ColorStateList.valueOf(accentColor));
            oneHourButton.setOnClickListener(v -> onTimer1HourClick(dialog, v));
        }

        AppCompatButton twoHoursButton = dialog.findViewById(R.id._2hours);
        if (twoHoursButton != null) {
            ViewCompat.setBackgroundTintList(twoHoursButton, ColorStateList.valueOf(accentColor));
            twoHoursButton.setOnClickListener(v -> onTimer2HoursClick(dialog, v));
        }

        // The custom and off buttons use ids from the material library's R class rather than the
        // app's.
        AppCompatButton customButton = dialog.findViewById(com.google.android.material.R.id.custom);
        if (customButton != null) {
            ViewCompat.setBackgroundTintList(customButton, ColorStateList.valueOf(accentColor));
            customButton.setOnClickListener(v -> onCustomTimerClick(accentColor, dialog, v));
        }

        AppCompatButton offButton = dialog.findViewById(com.google.android.material.R.id.off);
        if (offButton != null) {
            // The off button keeps its default tint; only its click is wired.
            offButton.setOnClickListener(v -> onTimerOffClick(dialog, v));
        }

        InterstitialManager.getInstance(this).showIfReady(this);
    }

    private void onTimer15MinutesClick(BannerBottomSheetDialog dialog, View v) {
        dialog.dismiss();
        // 15 minutes × 60 000 ms = 900 000 ms.
        startSleepTimer(900000L);
    }

    private void onTimer30MinutesClick(BannerBottomSheetDialog dialog, View v) {
        dialog.dismiss();
        // 30 × 60 000 = 1 800 000 ms; one hour is 3 600 000 ms and two hours 7 200 000 ms.
        startSleepTimer(1800000L);
    }

    private void onTimer1HourClick(BannerBottomSheetDialog dialog, View v) {
        dialog.dismiss();
        startSleepTimer(3600000L);
    }

    private void onTimer2HoursClick(BannerBottomSheetDialog dialog, View v) {
        dialog.dismiss();
        startSleepTimer(7200000L);
    }

    private void onCustomTimerClick(int accentColor, BannerBottomSheetDialog dialog, View v) {
        showCustomTimerDialog(accentColor);
        // The first dialog is dismissed 100 ms after the custom dialog is shown, not before it.
        new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, 100L);
    }

    private void onTimerOffClick(BannerBottomSheetDialog dialog, View v) {
        dialog.dismiss();
        binding.timerTvLayout.setVisibility(View.GONE);
        updatePeekHeightLater();
        binding.timerTv.setText("0");
        // TimeSpan(-1) is the only stop signal sent from this handler; no intent goes to the
        // service here.
        EventBus.getDefault().post(new TimeSpan(-1L));
        updateTimerVisibility();
    }

    /**
     * delay is in milliseconds. The service receives it in TIMER_VALUE with TIMER_KEY set to true,
     * and the label shows the full delay at once; any later TimeMarker event overwrites it.
     */
    private void startSleepTimer(long delay) {
        Intent intent = new Intent(this, ForegroundService.class);
        intent.putExtra("TIMER_KEY", true);
        intent.putExtra("TIMER_VALUE", delay);
        startService(intent);
        binding.timerTvLayout.setVisibility(View.VISIBLE);
        binding.timerTv.setText(TimerUtils.formatTime(delay));
        updatePeekHeightLater();
        updateTimerVisibility();
    }

    private void showCustomTimerDialog(int accentColor) {
        BannerBottomSheetDialog dialog = new BannerBottomSheetDialog(this, R.layout.dialog_timer_custom, false);
        dialog.setCancelable(true);
        dialog.show();

        // AtomicInteger holders let the picker and start-button lambdas share mutable values; each
        // stays 0 if its picker is not found.
        AtomicInteger hours = new AtomicInteger();
        AtomicInteger minutes = new AtomicInteger();

        WheelPicker hourPicker = dialog.findViewById(R.id.hourPicker);
        if (hourPicker != null) {
            // Hours range 0 to 23; the minutes picker below ranges 1 to 59.
            hourPicker.setAdapter(new NumberRangeAdapter(0, 23));
            hourPicker.setOnValueChangeListener((picker, oldValue, newValue) -> onHourChanged(hours, picker, oldValue, newValue));
            String savedHours = PlayerPrefs.getCountdownHour();
            // The saved countdown strings from PlayerPrefs are parsed with Integer.parseInt, which
            // throws on non-numeric text.
            hours.set(Integer.parseInt(savedHours));
            hourPicker.scrollToValue(savedHours);
        }

        WheelPicker minutesPicker = dialog.findViewById(R.id.minutesPicker);
        if (minutesPicker != null) {
            minutesPicker.setAdapter(new NumberRangeAdapter(1, 59));
            minutesPicker.setOnValueChangeListener((picker, oldValue, newValue) -> onMinuteChanged(minutes, picker, oldValue, newValue));
            String savedMinutes = PlayerPrefs.getCountdownMinute();
            minutes.set(Integer.parseInt(savedMinutes));
            minutesPicker.scrollToValue(savedMinutes);
        }

        AppCompatButton startButton = dialog.findViewById(com.google.android.material.R.id.custom);
        if (startButton != null) {
            ViewCompat.setBackgroundTintList(startButton, ColorStateList.valueOf(accentColor));
            startButton.setOnClickListener(v -> onCustomTimerConfirm(dialog, hours, minutes, v));
        }
    }

    private static void onHourChanged(AtomicInteger hours, WheelPicker picker, String oldValue, String newValue) {
        // Each change updates both the shared holder and PlayerPrefs, so the next custom dialog
        // opens at the last chosen value.
        hours.set(Integer.parseInt(newValue));
        PlayerPrefs.setCountdownHour(newValue);
    }

    private static void onMinuteChanged(AtomicInteger minutes, WheelPicker picker, String oldValue, String newValue) {
        minutes.set(Integer.parseInt(newValue));
        PlayerPrefs.setCountdownMinute(newValue);
    }

    private void onCustomTimerConfirm(BannerBottomSheetDialog dialog, AtomicInteger hours, AtomicInteger minutes, View v) {
        dialog.dismiss();
        // For 1 hour 30 minutes: 1 × 3 600 000 + 30 × 60 000 = 5 400 000 ms. The long literals
        // keep the arithmetic in long.
        startSleepTimer(hours.get() * 3600000L + minutes.get() * 60000L);
    }

    private void showPlaybackSpeedDialog() {
        BannerBottomSheetDialog dialog = new BannerBottomSheetDialog(this, R.layout.dialog_playback_speed);
        dialog.setCancelable(true);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(this::collapseSheetAfterSpeedDialog, 100L);

        int currentColor = PlayerPrefs.getLineColor();
        ColorTheme theme = ColorThemes.themes.get(currentColor);
        int accentColor;
        if (theme != null) {
            accentColor = theme.color;
        } else {
            accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        }

        // The seek bar starts at the stored level; its progress is the same level number that
        // PlayerPrefs.setSpeed and formatSpeed take.
        int speedLevel = PlayerPrefs.getSpeedLevel();
        IndicatorSeekBar seekBar = dialog.findViewById(R.id.seekbar);
        if (seekBar != null) {
            seekBar.thumbColor(accentColor);
            seekBar.setProgress(speedLevel);
            // The "${TICK_TEXT}" placeholder makes the indicator show the tick's text instead of
            // the numeric progress.
            seekBar.setIndicatorTextFormat("${TICK_TEXT}");
            seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onStartTrackingTouch(IndicatorSeekBar bar) {}

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar bar) {}

                @Override
                public void onSeeking(SeekParams params) {
                    // Runs on every change while seeking, not only on release: the level is saved,
                    // a SpeedChangeEvent is posted, and the label, row and peek height are
                    // refreshed.
                    PlayerPrefs.setSpeed(params.progress);
                    EventBus.getDefault().post(new SpeedChangeEvent());
                    binding.speedTv.setText(PlayerPrefs.formatSpeed(params.progress));
                    if (params.progress == 0) {
                        binding.speedTvLayout.setVisibility(View.GONE);
                    } else {
                        binding.speedTvLayout.setVisibility(View.VISIBLE);
                    }
                    updateTimerVisibility();
                    updatePeekHeightLater();
                }
            });
        }

        View closeButton = dialog.findViewById(R.id.close);
        if (closeButton != null) {
            ViewCompat.setBackgroundTintList(closeButton, ColorStateList.valueOf(accentColor));
            closeButton.setOnClickListener(v -> onSpeedDialogClose(dialog, v));
        }

        View resetButton = dialog.findViewById(R.id.reset);
        if (resetButton != null) {
            ViewCompat.setBackgroundTintList(resetButton, ColorStateList.valueOf(accentColor));
            resetButton.setOnClickListener(v -> onSpeedReset(seekBar, v));
        }

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onSpeedDialogKey(dialogInterface, keyCode, event));
        InterstitialManager.getInstance(this).showIfReady(this);
    }

    private static void onSpeedDialogClose(BannerBottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Sets the bar back to level 0; a missing seek bar makes this a no-op.
     */
    private static void onSpeedReset(IndicatorSeekBar seekBar, View v) {
        if (seekBar != null) {
            seekBar.setProgress(0.0F);
        }
    }

    /**
     * Returns true for every key, so the listener consumes all key events; only the ACTION_UP of
     * back dismisses the dialog.
     */
    private static boolean onSpeedDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        return true;
    }

    // ==================== EVENT HANDLERS ====================

    private void onCalendarClick(View v) {

        // No activity starts when the stored color has no theme. The sheet still collapses 300 ms
        // later either way.
        int currentColor = PlayerPrefs.getLineColor();
        ColorTheme theme = ColorThemes.themes.get(currentColor);
        if (theme != null) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("accentColor", theme.color);
            startActivity(intent);
        }

        new Handler(Looper.getMainLooper()).postDelayed(
                this::collapseSheetAfterCalendar,
                300
        );
    }

    private void onSearchClick(View v) {
        // The search ad is requested before the overlay is shown and focused, and the sheet is
        // collapsed afterwards.
        searchAdManager.loadAd();
        binding.floatingSearchView.setVisibility(View.VISIBLE);
        binding.floatingSearchView.setSearchFocusedInternal(true);
        InterstitialManager.getInstance(this).showIfReady(this);

        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void onShareClick(View v) {
        // Any failure building or starting the share chooser is swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id="
                            + "islamic.apps.saud.ash.shuraim.mp3.quran.offline" + "\n\n");
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } catch (Exception e) {
        }
    }

    private void onSpeedClick(View v) {
        showPlaybackSpeedDialog();
    }

    private void onSpeedLayoutClick(View v) {
        showPlaybackSpeedDialog();
    }

    private void toggleShuffle(View v) {
        // The stored flag is read, inverted and saved; the toast and tint follow the new value.
        // With shuffle off, a tap stores true, shows shuffle_on and tints white.
        boolean isShuffleOn = PlayerPrefs.isOnShuffle();
        PlayerPrefs.setOnShuffle(!isShuffleOn);

        if (!isShuffleOn) {
            ToastHelper.showMessage(this,
                    getResources().getString(R.string.shuffle_on));
            binding.shuffle.setColorFilter(Color.WHITE);
        } else {
            ToastHelper.showMessage(this,
                    getResources().getString(R.string.shuffle_off));
            binding.shuffle.setColorFilter(0xFF8E8E8E);
        }

        InterstitialManager.getInstance(this).showIfReady(this);
    }

    private void toggleRepeat(View v) {
        // Same pattern as toggleShuffle, applied to the repeat flag.
        boolean isRepeatOn = PlayerPrefs.isOnRepeat();
        PlayerPrefs.setOnRepeat(!isRepeatOn);

        if (!isRepeatOn) {
            ToastHelper.showMessage(this,
                    getResources().getString(R.string.repeat_on));
            binding.repeat.setColorFilter(Color.WHITE);
        } else {
            ToastHelper.showMessage(this,
                    getResources().getString(R.string.repeat_off));
            binding.repeat.setColorFilter(0xFF8E8E8E);
        }

        InterstitialManager.getInstance(this).showIfReady(this);
    }

    private void onTimerClick(View v) {
        showTimerDialog();
    }

    private void onTimerLabelClick(View v) {
        showTimerDialog();
    }

    private void onZikrClick(View v) {

        // Same flow as onCalendarClick: ZikrActivity gets the theme color as accentColor, and the
        // sheet collapses 300 ms later whether or not the activity started.
        int currentColor = PlayerPrefs.getLineColor();
        ColorTheme theme = ColorThemes.themes.get(currentColor);

        if (theme != null) {
            Intent intent = new Intent(this, ZikrActivity.class);
            intent.putExtra("accentColor", theme.color);
            startActivity(intent);
        }

        new Handler(Looper.getMainLooper()).postDelayed(
                this::collapseSheetAfterZikr,
                300
        );
    }

    private void onAdsClick(View v) {
        ConsentManager.getInstance(this).showPrivacyOptions(this);
    }

    private void onSheetToggleClick(View v) {
        toggleBottomSheet();
    }

    /**
     * Posts StateHolder(10, true) for rewind and StateHolder(10, false) for forward; each repeat
     * fired by RepeatTouchListener posts another event.
     */
    private static void onStepRewindTouch(View v) {
        EventBus.getDefault().post(new StateHolder(10, true));
    }

    private static void onStepForwardTouch(View v) {
        EventBus.getDefault().post(new StateHolder(10, false));
    }

    private static void onStepRewindClick(View v) {
    }

    private static void onStepForwardClick(View v) {
    }

    // ==================== HELPER METHODS ====================

    private void collapseSheetAfterCalendar() {
        // The calendar, zikr, speed and timer flows each post their own collapser; all four set
        // the same collapsed state.
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void collapseSheetAfterZikr() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void collapseSheetAfterSpeedDialog() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void collapseSheetAfterTimerDialog() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void toggleBottomSheet() {
        // Any state other than expanded, including dragging or settling, leads to expand.
        if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (bottomSheet != null) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void rotateArrow(float slideOffset) {
        // 0 gives 0°, 0.5 gives -90° and 1 gives -180°, so the arrow turns half a circle as the
        // sheet opens.
        binding.arrow.setRotation(slideOffset * -180f);
    }

    private void showRateDialog() {
        try {
            // Built with a launch count of 3; any exception from building or showing the dialog is
            // ignored.
            new RateDialog
                    .RateDialogBuilder(this)
                    .setLaunchCount(3)
                    .setPackageName("islamic.apps.saud.ash.shuraim.mp3.quran.offline")
                    .build()
                    .show();
        } catch (Exception e) {
        }
    }

    public void closeSearch() {
        try {
            // The reset is handed to AppExecutors.executeOnMain; failures are ignored.
            AppExecutors.executeOnMain(this::resetSearch);
        } catch (Exception e) {
        }
    }

    private void resetSearch() {
        binding.floatingSearchView.setVisibility(View.GONE);
        binding.floatingSearchView.setSearchFocusedInternal_NEW(false);
        // The overlay's background is made fully transparent and the query text emptied, so
        // reopening starts blank.
        binding.floatingSearchView.backgroundDrawable.setAlpha(0);
        binding.floatingSearchView.searchInput.setText("");
    }

    private void loadContent() {
        // The sura list and SuggestionLoader are prepared off the main thread; views are touched
        // only in the nested main-thread runnable.
        AppExecutors.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List suraList = new SuraRepository(QuranActivity.this).getSuras();
                // Constructed before setupSearch runs, which reads SuggestionLoader.suggestions.
                new SuggestionLoader(QuranActivity.this);
                AppExecutors.executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // setupSearch and adapter creation run in one main-thread task, so no
                        // query reaches onSearchQueryChanged before adapter is set.
                        setupSearch();
                        adapter = new SuraAdapter(QuranActivity.this, suraList);
                        binding.reciterListView.setAdapter(adapter);
                        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(QuranActivity.this,
                                R.anim.layout_animation_fall_down);
                        binding.reciterListView.setLayoutAnimation(controller);
                        binding.reciterListView.scheduleLayoutAnimation();
                        // The fast scroller is attached only once the list has its adapter.
                        binding.fastScroller.setRecyclerView(binding.reciterListView);
                        binding.reciterListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(binding.reciterListView, newState);
                                // Collapse the expanded player once the list starts scrolling
                                if (newState != RecyclerView.SCROLL_STATE_IDLE && bottomSheet != null
                                        && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        try {
            if (binding.reciterListView.getLayoutManager() != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) binding.reciterListView.getLayoutManager();
                // Saves the first visible row; failures in this block are ignored so super.onPause
                // still runs, which the platform requires.
                PlayerPrefs.setListPosition(layoutManager.findFirstVisibleItemPosition());
            }
            if (null != adapter)
                adapter.dismissPopups();
        } catch (Exception ignored) { }

        try {
            ActivityPauseHelper.pause(this);

        } catch (Exception ignored) { }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The sheet layout waits for the player to be measured; a second peek update is posted on
        // timerTvLayout for the timer row.
        binding.player.post(this::layoutBottomSheet);

        updatePeekHeightLater();
    }

    private void setupSearch() {
        binding.floatingSearchView.setDimBackground(false);
        binding.floatingSearchView.setOnQueryChangeListener(this::onSearchQueryChanged);

        binding.floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            private void onHomeAction() {
                QuranActivity.this.closeSearch();
            }

            private void onSuggestionPicked(int number) {
                // The search closes 50 ms later, after onSuraSelected has already started the sura
                // and scrolled the list.
                new Handler().postDelayed(this::onHomeAction, 50);
                QuranActivity.this.onSuraSelected(number);
            }

            @Override public void onSearchAction(String query) {}

            @Override
            public void onSuggestionClicked(SearchSuggestion item) {
                // SuggestionLoader matches the clicked suggestion's body and calls back with a
                // sura number.
                SuggestionLoader.filterSuggestions(QuranActivity.this, item.getBody(), this::onSuggestionPicked);
            }
        });

        binding.floatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {

            @Override public void onFocus() {
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(binding.floatingSearchView.searchInput, 0);
                } catch (Exception e) {}
            }

            @Override public void onFocusCleared() {
                binding.floatingSearchView.setSearchBarTitle("");
            }
        });

        // Suggestions come from the SuggestionLoader created in loadContent.
        binding.floatingSearchView.swapSuggestions(SuggestionLoader.suggestions);
        binding.floatingSearchView.setOnHomeActionClickListener(this::closeSearch);
        binding.floatingSearchView.setOnClearSearchActionListener(QuranActivity::onSearchCleared);
    }

    private void onSearchQueryChanged(String oldQuery, String newQuery) {
        // Each query change filters the adapter with the new text.
        adapter.getFilter().filter(newQuery);
    }

    private static void onSearchCleared() {

    }

    @Override
    public void onDestroy() {
        if (null != adapter)
            adapter.dismissPopups();

        // The player is unregistered before this activity leaves EventBus; super.onDestroy runs
        // last.
        player.unregister();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
