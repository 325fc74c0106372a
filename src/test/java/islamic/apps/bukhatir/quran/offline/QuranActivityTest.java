/*
 * Robolectric tests that build the main Quran screen fresh for each test and drive it through its
 * views: clicks, synthetic taps, typed search text, back presses and posted EventBus events. Each
 * test checks what is visible, and also what the screen leaves behind: PlayerPrefs values, started
 * service intents, started activities, toasts and dialogs. Statics survive between tests, so setup
 * resets PlayerPrefs' cached preferences and the sticky events before it launches. Helpers block
 * on background work through Background.waitFor and move the paused main looper on with idle, so
 * posted and delayed work runs before assertions.
 */
package islamic.apps.bukhatir.quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvonix.CalendarActivity;
import com.garvavan.activity.ZikrActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.super_rabbit.wheel_picker.WheelPicker;
import com.warkiz.widget.IndicatorSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.ColorUtils;
import app.core.TimeMarker;
import app.quran.core.PlayerPrefs;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;
import testing.Background;
import ui.ColorThemes;

/**
 * The main screen as the app starts it: each test drives one job through the views a user
 * touches.
 */
@RunWith(RobolectricTestRunner.class)
public class QuranActivityTest {

	/**
	 * Replaced on every launch, so after a relaunch both this and activity point at the new
	 * instance.
	 */
	private ActivityController<QuranActivity> controller;
	private QuranActivity activity;

	/**
	 * Order matters: the cached preferences and sticky events are cleared before launch, so the
	 * new screen reads nothing an earlier test left behind.
	 */
	@Before
	public void start() throws Exception {
		// PlayerPrefs keeps the preferences of the first context it saw; each test has a new app.
		Field prefs = PlayerPrefs.class.getDeclaredField("preferences");
		// setAccessible lets the test write the field whatever its visibility, and null is a valid
		// target because the field is static.
		prefs.setAccessible(true);
		prefs.set(null, null);
		EventBus.getDefault().removeAllStickyEvents();
		launch();
	}

	/**
	 * setup takes the activity through create, start and resume, but activity.adapter can still be
	 * null at that point. The helper therefore blocks until the adapter exists, then runs 600 ms
	 * of main-looper time so posted layout and animation work settles.
	 */
	private void launch() {
		controller = Robolectric.buildActivity(QuranActivity.class).setup();
		activity = controller.get();
		Background.waitFor(() -> activity.adapter != null);
		idle(600);
	}

	@After
	public void stop() {
		// Skips teardown when the activity is already destroyed, so a test that destroyed it
		// without relaunching does not destroy it twice.
		if (!activity.isDestroyed()) controller.pause().stop().destroy();
	}

	/**
	 * Robolectric's paused main looper runs posted messages only when asked; idleFor moves the
	 * fake clock by ms and runs everything due within that span.
	 */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Sends a down and then an up 50 ms later at the same view-local point. Unlike performClick,
	 * this goes through the view's touch handling, so views that act on where they are touched see
	 * a tap at x, y.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	// The search view's query field, as a user finds it.
	private static EditText input(View view) {
		// Depth-first search that returns the first EditText in the tree, or null when it has
		// none.
		if (view instanceof EditText) return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText field = input(((ViewGroup) view).getChildAt(i));
			if (field != null) return field;
		}
		return null;
	}

	// The suggestion rows showing the text.
	private List<View> suggestions(String text) {
		ArrayList<View> rows = new ArrayList<>();
		// findViewsWithText matches on contained text, so the query field holding the typed text
		// would match too; removing EditText instances leaves only the suggestion rows.
		activity.binding.floatingSearchView.findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
		rows.removeIf(v -> v instanceof EditText);
		return rows;
	}

	private void type(String query) {
		input(activity.binding.floatingSearchView).setText(query);
	}

	// The adapter's filter runs on its own thread and publishes on the main looper.
	private void waitForRows(int count) {
		// Polls from the test thread until the filtered count lands. For example, waitForRows(114)
		// after clearing the query confirms the full list is back.
		Background.waitFor(() -> activity.adapter.getItemCount() == count);
	}

	/**
	 * Drains the recorded started-service intents, so the next read sees only intents sent after
	 * this point.
	 */
	private void clearServices() {
		while (nextService() != null) ;
	}

	// The surah of the next start intent the player bar sends to the service.
	private String startedSurah() {
		// A one-element array lets the lambda keep the surah it finds, since captured locals must
		// be effectively final. Intents without SURAH_KEY are consumed and skipped, so the first
		// one carrying a surah is returned.
		String[] surah = new String[1];
		Background.waitFor(() -> {
			Intent next = nextService();
			if (next != null) surah[0] = next.getStringExtra("SURAH_KEY");
			return surah[0] != null;
		});
		return surah[0];
	}

	/**
	 * Robolectric records each startService call on the application; this pops the oldest unread
	 * intent, or returns null when none remain.
	 */
	private Intent nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	private Dialog latestDialog() {
		// Runs 50 ms of the main looper first, so a dialog shown by posted work exists before the
		// latest one is fetched.
		idle(50);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The stored accent colour, read back through PlayerPrefs; backgrounds and intent extras are
	 * compared against it.
	 */
	private int accent() {
		return PlayerPrefs.getLineColor();
	}

	private RecyclerView.ViewHolder row(int position) {
		RecyclerView list = activity.binding.reciterListView;
		// A RecyclerView in a test has no real size, so it is measured and laid out at 480 by 800
		// px to bind rows. Positions that do not fit on that screen give null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position);
	}

	// Job 1: the list shows all 114 surahs, animated, with the fast scroller and the playing row in the accent colour.
	@Test
	public void listShowsEverySurahWithThePlayingRowInTheAccent() {
		// 114 is the full surah count. The first row is the playing one, so it carries the accent,
		// while row 1 keeps a plain white background.
		assertEquals(114, activity.adapter.getItemCount());
		assertNotNull(activity.binding.reciterListView.getLayoutAnimation());
		RecyclerView.ViewHolder first = row(0);
		assertEquals("Al-Fatihah", ((TextView) first.itemView.findViewById(R.id.suraName)).getText().toString());
		assertEquals(accent(), ((ColorDrawable) first.itemView.getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) row(1).itemView.getBackground()).getColor());
	}

	// Job 7: shuffle and repeat toggle their preference, toast and tint.
	@Test
	public void shuffleAndRepeatToggle() {
		// Each click flips the stored flag and replaces the latest toast, so the toast is checked
		// right after every click.
		activity.binding.shuffle.performClick();
		assertTrue(PlayerPrefs.isOnShuffle());
		assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
		activity.binding.shuffle.performClick();
		assertFalse(PlayerPrefs.isOnShuffle());
		assertEquals("Shuffle off", ShadowToast.getTextOfLatestToast());
		activity.binding.repeat.performClick();
		assertTrue(PlayerPrefs.isOnRepeat());
		assertEquals("Repeat on", ShadowToast.getTextOfLatestToast());
	}

	// Job 9: a preset starts the service's sleep timer and shows the label under the bar.
	@Test
	public void timerPresetStartsTheSleepTimer() {
		activity.binding.ivTimer.performClick();
		Dialog dialog = latestDialog();
		// Clearing before the preset click makes the timer intent the next one read.
		clearServices();
		dialog.findViewById(R.id._30mins).performClick();
		Intent timer = nextService();
		assertTrue(timer.getBooleanExtra("TIMER_KEY", false));
		// 30 minutes is 30 * 60 * 1000 = 1800000 ms, and the label shows it as 30:00.
		assertEquals(1800000L, timer.getLongExtra("TIMER_VALUE", 0));
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, activity.binding.timerTvLayout.getVisibility());
		assertEquals("30:00", activity.binding.timerTv.getText().toString());
	}

	// Job 10: the custom timer adds the two wheels and keeps their values for next time.
	@Test
	public void customTimerAddsHoursAndMinutes() {
		activity.binding.ivTimer.performClick();
		// Choosing custom opens a second dialog, so latestDialog is fetched again to reach the
		// wheels.
		latestDialog().findViewById(R.id.custom).performClick();
		Dialog custom = latestDialog();
		WheelPicker hours = custom.findViewById(R.id.hourPicker);
		WheelPicker minutes = custom.findViewById(R.id.minutesPicker);
		// A tap below the middle turns a wheel to the next value: 0 -> 1 h, 15 -> 16 min.
		tap(hours, 10, hours.getHeight() - 5);
		tap(minutes, 10, minutes.getHeight() - 5);
		clearServices();
		custom.findViewById(R.id.custom).performClick();
		// 1 h plus 16 min is 3600000 + 960000 = 4560000 ms. With an hour present, the label takes
		// the h:mm:ss form 1:16:00.
		assertEquals(3600000L + 16 * 60000L, nextService().getLongExtra("TIMER_VALUE", 0));
		assertEquals("1", PlayerPrefs.getCountdownHour());
		assertEquals("16", PlayerPrefs.getCountdownMinute());
		assertEquals("1:16:00", activity.binding.timerTv.getText().toString());

		// Reopened, the wheels stand on the kept values.
		activity.binding.ivTimer.performClick();
		// Confirming custom again without turning the wheels must send the same 4560000 ms, which
		// shows the stored hour and minute were loaded back into the wheels.
		latestDialog().findViewById(R.id.custom).performClick();
		latestDialog().findViewById(R.id.custom).performClick();
		assertEquals(3600000L + 16 * 60000L, nextService().getLongExtra("TIMER_VALUE", 0));
	}

	// Job 12: the service's countdown ticks show under the bar; -1 hides the label.
	@Test
	public void countdownTicksUpdateTheLabel() {
		// No looper idle follows the post, so the label is updated within post itself. 65000 ms is
		// 1 min 5 s, shown as 01:05.
		EventBus.getDefault().post(new TimeMarker(65000L));
		assertEquals("01:05", activity.binding.timerTv.getText().toString());
		assertEquals(View.VISIBLE, activity.binding.timerSpeedLayout.getVisibility());
		// -1 is the value that means no countdown is running, so the label is hidden.
		EventBus.getDefault().post(new TimeMarker(-1L));
		assertEquals(View.GONE, activity.binding.timerTvLayout.getVisibility());
	}

	// Job 13: the speed dialog sets a step, shows its label unless 1x, resets and closes.
	@Test
	public void speedDialogSetsResetsAndCloses() {
		activity.binding.ivSpeed.performClick();
		Dialog dialog = latestDialog();
		((IndicatorSeekBar) dialog.findViewById(R.id.seekbar)).setProgress(2);
		assertEquals(2, PlayerPrefs.getSpeedLevel());
		assertEquals(1.5f, PlayerPrefs.getSpeed(), 0f);
		assertEquals("1.50x", activity.binding.speedTv.getText().toString());
		assertEquals(View.VISIBLE, activity.binding.speedTvLayout.getVisibility());
		// Reset returns the level to 0, whose speed shows no label.
		dialog.findViewById(R.id.reset).performClick();
		assertEquals(0, PlayerPrefs.getSpeedLevel());
		assertEquals(View.GONE, activity.binding.speedTvLayout.getVisibility());
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
	}

	// Job 14: the search icon opens the search view; typing filters, nothing matching shows the notice.
	@Test
	public void searchFiltersTheList() {
		activity.binding.ivSearch.performClick();
		assertEquals(View.VISIBLE, activity.binding.floatingSearchView.getVisibility());
		// Filtering is asynchronous, so each query waits for its row count. "baqara" matches one
		// surah through part of its name.
		type("baqara");
		waitForRows(1);
		type("zzz");
		waitForRows(0);
		assertEquals(View.VISIBLE, activity.binding.tvNoResult.getVisibility());
		// An empty query restores all 114 rows and hides the no-result notice again.
		type("");
		waitForRows(114);
		assertEquals(View.GONE, activity.binding.tvNoResult.getVisibility());
	}

	// Job 15: a suggestion plays its surah and closes the search.
	@Test
	public void suggestionPlaysItsSurah() {
		activity.binding.ivSearch.performClick();
		type("Yusuf");
		// The suggestion rows are read right after typing, with no wait for the adapter filter.
		assertEquals(1, suggestions("Yusuf").size());
		clearServices();
		suggestions("Yusuf").get(0).performClick();
		// Yusuf is surah 12, and the intent to the player service carries that number as a string.
		assertEquals("12", startedSurah());
		idle(100);
		assertEquals(View.GONE, activity.binding.floatingSearchView.getVisibility());
	}

	// Job 16: back closes the search and the list shows every surah again.
	@Test
	public void backClosesSearchAndResetsTheFilter() {
		activity.binding.ivSearch.performClick();
		type("nisa");
		waitForRows(1);
		// The open search consumes back: the text is cleared, the view hidden and the list
		// refiltered to 114 rows, and the activity does not finish.
		activity.onBackPressed();
		waitForRows(114);
		idle(50);
		assertEquals(View.GONE, activity.binding.floatingSearchView.getVisibility());
		assertEquals("", input(activity.binding.floatingSearchView).getText().toString());
		assertFalse(activity.isFinishing());
	}

	// Job 17: share opens a chooser with the app's store link.
	@Test
	public void shareOpensAChooserWithTheLink() {
		activity.binding.ivShare.performClick();
		// Robolectric records started activities. The chooser wraps the actual send intent in
		// EXTRA_INTENT, whose text must contain the app's details id.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.contains("details?id=islamic.apps.saud.ash.shuraim.mp3.quran.offline"));
	}

	// Job 18: a colour picked recolours the sheet, the status bar and the playing row, and is kept.
	@Test
	public void accentColourIsAppliedAndKept() {
		View picker = activity.binding.lineColorPicker;
		assertEquals(View.VISIBLE, picker.getVisibility());
		// A tap at (1, 1) lands on the picker's first swatch, which is ColorThemes.colors[0].
		tap(picker, 1, 1);
		int red = ColorThemes.colors[0];
		assertEquals(red, accent());
		// The sheet takes the colour darkened by 0.10 and the status bar the same colour darkened
		// by 0.05.
		assertEquals(ColorUtils.darken(red, 0.10f), ((ColorDrawable) activity.binding.playerCardView.getBackground()).getColor());
		assertEquals(ColorUtils.darken(red, 0.05f), activity.getWindow().getStatusBarColor());
		assertEquals(red, ((ColorDrawable) row(0).itemView.getBackground()).getColor());
		// Only the playing row shows the accent.
		assertEquals(Color.BLACK, ((TextView) row(1).itemView.findViewById(R.id.suraNumber)).getCurrentTextColor());

		// Destroying and relaunching shows the colour was stored and not only applied: the new
		// activity paints its navigation bar with it.
		controller.pause().stop().destroy();
		launch();
		assertEquals(red, activity.getWindow().getNavigationBarColor());
	}

	// Job 19: the arrow expands and collapses the sheet and turns with it; scrolling and back collapse it.
	@Test
	public void sheetTogglesWithTheArrowAndCollapsesOnScrollAndBack() {
		BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(activity.binding.playerCardView);
		// The sheet's starting state is not fixed here, so it is first brought to collapsed.
		if (sheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			activity.binding.arrow.performClick();
			idle(1000);
		}
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
		activity.binding.arrow.performClick();
		// 1000 ms covers the sheet's settling; once expanded, the arrow is turned to -180 degrees.
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
		assertEquals(-180f, activity.binding.arrow.getRotation(), 0.5f);

		// Scrolling the list while the sheet is expanded collapses it.
		activity.binding.reciterListView.smoothScrollToPosition(60);
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

		activity.binding.arrow.performClick();
		idle(1000);
		// With the sheet expanded again, back only collapses it and does not finish the activity.
		activity.onBackPressed();
		idle(1000);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
		assertFalse(activity.isFinishing());
	}

	// Job 24: Calendar and Zikr open with the accent colour.
	@Test
	public void calendarAndZikrOpenWithTheAccent() {
		activity.binding.ivCalendar.performClick();
		Intent calendar = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
		// Both screens get the accent as an int extra; 0 is what the read returns if the extra is
		// missing.
		assertEquals(accent(), calendar.getIntExtra("accentColor", 0));
		activity.binding.ivZikr.performClick();
		Intent zikr = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZikrActivity.class.getName(), zikr.getComponent().getClassName());
		assertEquals(accent(), zikr.getIntExtra("accentColor", 0));
	}

	// Job 26: back with nothing open asks before leaving; confirming leaves.
	@Test
	public void backAsksBeforeLeaving() {
		// Collapsing first keeps back from being consumed by the sheet, so it reaches the leave
		// prompt.
		BottomSheetBehavior.from(activity.binding.playerCardView).setState(BottomSheetBehavior.STATE_COLLAPSED);
		idle(1000);
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) latestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// The positive button confirms, and the activity is finishing once the click's posted work
		// has run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
		assertTrue(activity.isFinishing());
	}

	// Job 25: with ads limited the privacy icon shows and opens the privacy options.
	@Test
	public void privacyIconShowsWhenAdsAreLimited() throws Exception {
		// On a default launch the privacy icon is hidden.
		assertEquals(View.GONE, activity.binding.ivPrivacy.getVisibility());
		controller.pause().stop().destroy();
		// ConsentPrefs caches its SharedPreferences in a static. It is cleared before relaunch, so
		// the value written below is read, and cleared again in finally so it does not reach later
		// tests.
		Field cached = Class.forName("app.core.ConsentManager$ConsentPrefs").getDeclaredField("prefs");
		cached.setAccessible(true);
		cached.set(null, null);
		// commit writes synchronously, so the preference is in place before the relaunched
		// activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getPackageName() + ".ld19", 0).edit().putBoolean("lli19", true).commit();
		try {
			launch();
			assertEquals(View.VISIBLE, activity.binding.ivPrivacy.getVisibility());
			assertTrue(activity.binding.ivPrivacy.performClick());
		} finally {
			cached.set(null, null);
		}
	}

	// Colour rule: themes are looked up by colour; a stored colour becomes its index, an unknown one the default.
	@Test
	public void coloursAreLookedUpByColour() {
		// themes is a map keyed by colour, so a colour outside the palette has no entry.
		assertNull(ColorThemes.themes.get(0xFF123456));
		PlayerPrefs.setLineColor(ColorThemes.colors[6]);
		assertEquals(ColorThemes.colors[6], PlayerPrefs.getLineColor());
		// A colour outside the palette reads back as colors[4], the default.
		PlayerPrefs.setLineColor(0xFF123456);
		assertEquals(ColorThemes.colors[4], PlayerPrefs.getLineColor());
	}

	// Job 27: the third launch asks for a rating.
	@Test
	public void thirdLaunchAsksForARating() {
		// Every launch is counted. The first two show no dialog, and the third shows the rating
		// prompt, recognised by its positive button's text.
		assertNull(ShadowDialog.getLatestDialog());
		controller.pause().stop().destroy();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
		controller.pause().stop().destroy();
		launch();
		AlertDialog dialog = (AlertDialog) latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.rate_now), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
