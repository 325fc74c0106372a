/*
 * Robolectric tests for the zikr counter screen. setUp saves an active zikr (index 5, round size
 * 3, all counts zero) through ZikrInfo.saveActive and clears ZikrClickHelper's static instance by
 * reflection, so each test starts from known saved state and a fresh sound helper. open() starts
 * the activity with the accent colour, and tap() clicks with looper time between clicks. The tests
 * read the count views, the saved ZikrInfo, the shadow vibrator and sound pool, and the bottom
 * sheets that open as dialogs. One rule holds throughout: count is taps within the current round,
 * count2 is finished rounds and total is all taps.
 */
package com.garvavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;


import com.garvavan.activity.ZikrActivity;
import com.garvavan.activity.ZikrSelectionActivity;
import com.garvavan.model.ZikrInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import sound.ZikrClickHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

@RunWith(RobolectricTestRunner.class)
public class ZikrActivityTest {
	private static final int ACCENT = 0xFF43A047;
	private static final String SUBHAN = "سُبْحَانَ اللَّهِ";
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<ZikrActivity> controller;
	private ZikrActivity activity;

	@Before
	public void setUp() throws Exception {
		saveActive(0, 0, 0, 3);
		// Nulling the singleton's instance field keeps a helper, and its SoundPool, from an
		// earlier test out of this one.
		Field helper = ZikrClickHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	private void saveActive(int count, int count2, int total, int max) {
		ZikrInfo info = new ZikrInfo();
		info.index = 5;
		info.arabic = SUBHAN;
		info.count = count;
		info.count2 = count2;
		info.total = total;
		info.max = max;
		ZikrInfo.saveActive(context, info);
	}

	// Opens the counter the way the main screen does: an Intent carrying the accent colour.
	private void open() {
		Intent intent = new Intent(context, ZikrActivity.class).putExtra("accentColor", ACCENT);
		// setup() drives create, start and resume, so the screen is showing and has read the saved
		// state when it returns.
		controller = Robolectric.buildActivity(ZikrActivity.class, intent).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// Taps come 250 ms apart, past the 200 ms debounce.
	private void tap(int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	private ShadowVibrator vibrator() {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
	}

	// Whether anything buzzed since the last call.
	private boolean buzzed() {
		// A buzz is either a one-shot duration or a non-empty pattern, so both are checked.
		boolean buzzed = vibrator().getMilliseconds() > 0 || (vibrator().getPattern() != null && vibrator().getPattern().length > 0);
		// Reset here so that the next call sees only vibrations made after this one.
		ShadowVibrator.reset();
		return buzzed;
	}

	private ShadowSoundPool soundPool() throws Exception {
		Field pool = ZikrClickHelper.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		// The pool is a private field of the helper, so it is read by reflection to reach its
		// Robolectric shadow.
		return shadowOf((SoundPool) pool.get(ZikrClickHelper.get()));
	}

	private Dialog openSheet(int buttonId) {
		activity.findViewById(buttonId).performClick();
		// Idling lets the sheet's show run, so getLatestDialog returns it rather than an older
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void countsTapsOfBothButtonsAndKeepsThem() {
		// A round size of 33 keeps three taps from ending a round.
		saveActive(0, 0, 0, 33);
		open();
		assertEquals(ACCENT, activity.getWindow().getNavigationBarColor());
		assertEquals(SUBHAN, text(R.id.text_selected_zikr));
		tap(R.id.bigButton, 1);
		tap(R.id.smallButton, 1);
		// A tap inside the debounce window is dropped.
		activity.findViewById(R.id.bigButton).performClick();
		activity.findViewById(R.id.bigButton).performClick();
		// One big tap, one small tap and the first of the two quick clicks give 3; the second
		// quick click fell inside the debounce.
		assertEquals("3", text(R.id.view_count));
		assertEquals("3", text(R.id.view_total));
		// After a full teardown, a fresh activity must show the same counts from saved state.
		controller.pause().stop().destroy();

		open();
		assertEquals("3", text(R.id.view_count));
		assertEquals("3", text(R.id.view_total));
	}

	// As after a crash: the counter starts again without the first one ever pausing.
	@Test
	public void tapsAreKeptWhenTheScreenNeverPaused() {
		open();
		tap(R.id.bigButton, 8);
		open();
		// With round size 3, eight taps make two full rounds plus 2. The total of 8 survives
		// although the first screen never paused, so each tap is saved as it happens.
		assertEquals("2", text(R.id.view_count));
		assertEquals("8", text(R.id.view_total));
	}

	@Test
	public void roundEndStartsNewRoundAndVibratesPattern() {
		open();
		tap(R.id.bigButton, 2);
		assertEquals("2", text(R.id.view_count));
		ShadowVibrator.reset();
		tap(R.id.bigButton, 1);
		// The third tap reaches the round size of 3: count wraps to 0, count2 goes to 1, and the
		// pattern vibration replaces the single buzz.
		assertEquals("0", text(R.id.view_count));
		assertEquals("1", text(R.id.view_count2));
		assertEquals("3", text(R.id.view_total));
		assertArrayEquals(new long[]{0, 100, 100, 100, 100, 200}, vibrator().getPattern());
		tap(R.id.bigButton, 4);
		// Seven taps in all: 7 = 2 × 3 + 1, which gives count 1 and two finished rounds.
		assertEquals("1", text(R.id.view_count));
		assertEquals("2", text(R.id.view_count2));
		assertEquals("7", text(R.id.view_total));
	}

	@Test
	public void vibrationChoiceIsKeptAndFollowed() {
		open();
		ViewGroup picker = activity.findViewById(R.id.view_vibrate);
		// Default: every tap buzzes.
		tap(R.id.bigButton, 1);
		// Under the default choice, each tap buzzes once for 60 ms.
		assertEquals(60L, vibrator().getMilliseconds());
		ShadowVibrator.reset();

		picker.getChildAt(0).performClick();
		// The first choice stores -1 under zikrvibrate2 and silences taps.
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(context).getInt("zikrvibrate2", 0));
		tap(R.id.bigButton, 3);
		assertFalse(buzzed());

		picker.getChildAt(2).performClick();
		controller.pause().stop().destroy();
		open();
		picker = activity.findViewById(R.id.view_vibrate);
		// The third choice buzzes only at a round's end, and it is restored as selected after
		// reopening.
		assertTrue(picker.getChildAt(2).isSelected());
		// Count 1 of 3 was kept: one more tap stays silent, the next ends the round.
		tap(R.id.bigButton, 1);
		assertFalse(buzzed());
		tap(R.id.bigButton, 1);
		assertTrue(buzzed());
	}

	@Test
	public void soundPlaysUntilTurnedOff() throws Exception {
		open();
		tap(R.id.bigButton, 1);
		// The first tap came before loading was reported. After notifyResourceLoaded the sample
		// shows as played, and a second tap makes two playbacks.
		soundPool().notifyResourceLoaded(R.raw.zikr_click, true);
		assertTrue(soundPool().wasResourcePlayed(R.raw.zikr_click));
		tap(R.id.bigButton, 1);
		assertEquals(2, soundPool().getResourcePlaybacks(R.raw.zikr_click).size());
		soundPool().clearPlayed();

		activity.findViewById(R.id.button_sound).performClick();
		// The sound button flips sound12 to false, after which taps play nothing.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sound12", true));
		tap(R.id.bigButton, 2);
		assertFalse(soundPool().wasResourcePlayed(R.raw.zikr_click));
	}

	@Test
	public void resetSheetZeroesAllCounters() {
		saveActive(2, 4, 14, 3);
		open();
		Dialog sheet = openSheet(R.id.button_counter_reset);
		// Cancel closes the sheet and leaves the counts untouched.
		sheet.findViewById(R.id.button_cancel).performClick();
		assertEquals("14", text(R.id.view_total));

		sheet = openSheet(R.id.button_counter_reset);
		sheet.findViewById(R.id.button_reset_confirm).performClick();
		assertFalse(sheet.isShowing());
		assertEquals("0", text(R.id.view_count));
		assertEquals("0", text(R.id.view_count2));
		assertEquals("0", text(R.id.view_total));
		// Pausing writes the zeroed counters, so the saved entry can be read back.
		controller.pause();
		ZikrInfo kept = ZikrInfo.getActive(context);
		assertEquals(0, kept.total + kept.count + kept.count2);
	}

	@Test
	public void editRoundSizeKeepsTotalAndRefusesBadNumber() {
		saveActive(1, 3, 100, 33);
		open();
		Dialog sheet = openSheet(R.id.text_max);
		TextView field = sheet.findViewById(R.id.edit_count);
		assertEquals("33", field.getText().toString());

		field.setText("0");
		sheet.findViewById(R.id.button_ok).performClick();
		// A round size of 0 is refused with a toast, and the sheet stays open for another try.
		assertEquals(activity.getString(R.string.zikr_invalid_number), ShadowToast.getTextOfLatestToast());
		assertTrue(sheet.isShowing());

		field.setText("40");
		sheet.findViewById(R.id.button_ok).performClick();
		assertFalse(sheet.isShowing());
		// Count and rounds are rebuilt from the unchanged total: 100 = 2 × 40 + 20.
		assertEquals("20", text(R.id.view_count));
		assertEquals("2", text(R.id.view_count2));
		assertEquals("100", text(R.id.view_total));
		assertEquals("40", text(R.id.text_maxCount));
		// The next round now ends at 40.
		tap(R.id.bigButton, 20);
		// Twenty more taps bring the total to 120 = 3 × 40, so the round ends exactly.
		assertEquals("0", text(R.id.view_count));
		assertEquals("3", text(R.id.view_count2));
	}

	@Test
	public void pickedZikrIsShownWithItsRoundSize() {
		open();
		activity.findViewById(R.id.btn_select_zikr).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ZikrSelectionActivity.class.getName(), sent.getComponent().getClassName());
		// The picker is started for a result and passes the same accent colour on.
		assertEquals(ACCENT, sent.getIntExtra("accentColor", 0));

		ZikrInfo picked = new ZikrInfo();
		picked.type = 1;
		picked.index = 2;
		picked.arabic = "الْمَلِكُ";
		picked.transliteration = "Al-Malik";
		picked.english = "The King";
		picked.selectionIndex = 1;
		picked.max = 7;
		shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("zikrInfo", picked));
		// With selectionIndex 1 the English text is shown, and the round size comes from max.
		assertEquals("The King", text(R.id.text_selected_zikr));
		assertEquals("7", text(R.id.text_maxCount));
		controller.pause();
		ZikrInfo active = ZikrInfo.getActive(context);
		assertEquals(1, active.type);
		// The saved active entry keeps the picked type but not the Arabic text passed in the
		// result.
		assertNull(active.arabic);
	}
}
