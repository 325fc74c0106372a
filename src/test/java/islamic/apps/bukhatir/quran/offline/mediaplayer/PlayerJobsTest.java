/*
 * Robolectric tests that run the real ForegroundService behind the main screen by playing the
 * system's part. pump turns every recorded startService and stopService into create, startCommand
 * and destroy calls on one ServiceController, and setRunning lists the service in the
 * ActivityManager shadow while it lives. Time moves in 50 ms steps; each step idles the main
 * looper, pumps the service queue and sleeps briefly so the player's own threads progress, and
 * advanceUntil polls a condition between steps. Assertions read what a user sees (bar text, seek
 * progress, the play icon, the foreground notification rebuilt from its RemoteViews) plus the
 * sticky PlaybackStateEvent and PlayerPrefs. Tests call openScreen first, except the last, which
 * builds the service directly.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.AppExecutors;
import app.quran.core.PlayerPrefs;
import events.PlaybackStateEvent;
import islamic.apps.bukhatir.quran.offline.QuranActivity;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;
import ui.SuraAdapter;

/**
 * Runs the player as a user does: the main screen starts, its list, bar, dialogs and the
 * notification send their intents and events, and this test plays the system's part by running the
 * service they start (and stopping it). The audio is the placeholder tones (11-13 s each).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
	/**
	 * State shared by the helpers. service is null whenever no service runs, which tests use as
	 * the sign it stopped, and startId numbers start commands across the whole test.
	 */
	Application application;
	ActivityController<QuranActivity> screen;
	QuranActivity act;
	ServiceController<ForegroundService> service;
	int startId;

	@Before
	public void setUp() throws Exception {
		// PlayerPrefs.init binds the reset preferences to this test's application. The
		// notification rationale store's cached prefs are cleared too, so no earlier test's stored
		// state is seen.
		application = RuntimeEnvironment.getApplication();
		// Statics outlive a test in Robolectric's sandbox: each test starts with a fresh bus and prefs.
		setStatic(EventBus.class, "defaultInstance", null);
		setStatic(PlayerPrefs.class, "preferences", null);
		PlayerPrefs.init(application);
		setStatic(Class.forName("islamic.apps.bukhatir.quran.offline.search.NotificationPermissionHelper$RationaleStore"), "prefs", null);
	}

	@After
	public void tearDown() {
		// Destroys a service still running, so the next test begins without one.
		stopService();
	}

	// ---------------------------------------------------------------- the system's part

	void openScreen() {
		// setup brings the activity to resumed; 600 ms of steps then lets its first service
		// requests and posted work run.
		screen = Robolectric.buildActivity(QuranActivity.class).setup();
		act = screen.get();
		advance(600);
	}

	/**
	 * Stops are handled first, so a stop and a start recorded in the same step end the old service
	 * and create a new one. Only a start with no service creates it. Every intent is then
	 * delivered through startCommand with an increasing start id, and a service that stopped
	 * itself is destroyed.
	 */
	void pump() {
		Intent intent;
		while (shadowOf(application).getNextStoppedService() != null) stopService();
		while ((intent = shadowOf(application).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(ForegroundService.class, intent).create();
				setRunning(true);
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		if (service != null && shadowOf(service.get()).isStoppedBySelf()) stopService();
	}

	void stopService() {
		// The field is cleared and the running list emptied before destroy, so anything checked
		// during teardown already sees the service as gone.
		if (service == null) return;
		ServiceController<ForegroundService> s = service;
		service = null;
		setRunning(false);
		s.destroy();
	}

	/**
	 * Robolectric lists no running services by itself. Code that asks ActivityManager finds
	 * ForegroundService only while running is true.
	 */
	void setRunning(boolean running) {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(application, ForegroundService.class);
			list.add(info);
		}
		shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	// Moves the clock on in small steps, so the player's threads keep up, until done holds.
	void advanceUntil(String what, long maxMs, BooleanSupplier done) {
		// Same wait with no wall-clock floor: at most maxMs of simulated time.
		advanceUntil(what, maxMs, 0, done);
	}

	// The first load of the player's classes takes real time: realMs gives it that time.
	void advanceUntil(String what, long maxMs, long realMs, BooleanSupplier done) {
		// The loop continues while either the simulated budget (t up to maxMs, in 50 ms steps) or
		// the wall-clock floor remains. So play's 4000 and 20000 can run well past 80 steps when a
		// first load is slow. When both run out, the test fails and names what it was waiting for.
		long realEnd = System.currentTimeMillis() + realMs;
		for (long t = 0; t <= maxMs || System.currentTimeMillis() < realEnd; t += 50) {
			if (done.getAsBoolean()) return;
			step();
		}
		fail("not within " + maxMs + " ms: " + what);
	}

	/**
	 * Runs ms / 50 steps, rounded up: 1100 ms gives 22 steps and 450 ms gives 9.
	 */
	void advance(long ms) {
		for (long t = 0; t < ms; t += 50) step();
	}

	void step() {
		// Moves the fake clock 50 ms and hands any new service intents to the service. It then
		// sleeps 3 ms of real time so background threads can post results, and runs those posts
		// without moving the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		pump();
		sleep(3);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Interruption is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes a static field by reflection whatever its visibility; used to reset singletons and to
	 * put a seeded Random in place.
	 */
	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Looks the field up on the exact runtime class of owner, so inherited fields are not found.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	// ---------------------------------------------------------------- what the user sees and does

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	int progress() {
		return act.binding.seekBar.getProgress();
	}

	int playIcon() {
		// The resource id the play button's drawable was created from, which tells R.drawable.play
		// from R.drawable.pause.
		return shadowOf(act.binding.play.getDrawable()).getCreatedFromResId();
	}

	int state() {
		// The state of the latest sticky PlaybackStateEvent, or -1 before any is posted. The tests
		// read 0 as stopped, 1 as paused and 2 as playing.
		PlaybackStateEvent e = EventBus.getDefault().getStickyEvent(PlaybackStateEvent.class);
		return e == null ? -1 : e.state;
	}

	SuraAdapter.ViewHolder row(int surah) {
		RecyclerView list = act.binding.reciterListView;
		// Scrolls first so the row gets bound, then idles in 20 ms slices, up to 20 times, for the
		// layout pass. Surah n sits at adapter position n - 1.
		list.scrollToPosition(surah - 1);
		SuraAdapter.ViewHolder row = null;
		for (int i = 0; i < 20 && row == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			row = (SuraAdapter.ViewHolder) list.findViewHolderForAdapterPosition(surah - 1);
		}
		assertNotNull("row of surah " + surah, row);
		return row;
	}

	// Taps the row and waits until the audio is heard (the bar's position moves).
	void play(int surah) {
		// The wait ends only when the service exists, the bar has moved and the stored last
		// position names this surah. The 20 s real-time floor covers the player's first start.
		row(surah).itemView.performClick();
		advanceUntil("surah " + surah + " playing", 4000, 20000, () -> service != null && progress() > 0
				&& String.valueOf(surah).equals(PlayerPrefs.getLastPlayedPosition().surahNumber));
	}

	// The notification as shown, with its buttons live.
	View notification() {
		// The big content view is inflated into a throwaway FrameLayout, so its buttons' click
		// handlers can be fired as on the shown notification.
		Notification n = shadowOf(service.get()).getLastForegroundNotification();
		assertNotNull("foreground notification", n);
		return n.bigContentView.apply(application, new FrameLayout(application));
	}

	String notificationText(int id) {
		return ((TextView) notification().findViewById(id)).getText().toString();
	}

	void tapNotification(int id) {
		// The button's intent reaches the service only through pump, so pump is called right after
		// the click.
		notification().findViewById(id).performClick();
		pump();
	}

	void touch(View v, int action) {
		// Event at point (1, 1) inside the view, with down time 0 and the current uptime as event
		// time.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	void dragSeekBar(int to) {
		// Replays a user drag's listener calls in order: start tracking, a user-sourced progress
		// change, then stop tracking. setProgress alone does not report a change as coming from
		// the user.
		SeekBar bar = act.binding.seekBar;
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(to);
		l.onProgressChanged(bar, to, true);
		l.onStopTrackingTouch(bar);
	}

	// Drags the bar and waits for the player's own report of the new position.
	void seekTo(int ms) {
		dragSeekBar(ms);
		// Waits until the stored position reaches ms, so the seek has taken effect in the player
		// before the test goes on.
		advanceUntil("seek to " + ms, 2000, () -> PlayerPrefs.getLastPlayedPosition().startTime >= ms);
	}

	Dialog dialog(View opener) {
		opener.performClick();
		// idle runs the posted work behind the click, so the latest dialog is the one just opened.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	// Picks a sleep timer button and lets the countdown show.
	void startSleepTimer(int button) {
		dialog(act.binding.ivTimer).findViewById(button).performClick();
		// 1100 ms is long enough for the countdown label to show its first tick, for example 14:59
		// for a 15-minute timer.
		advance(1100);
	}

	// Asks the service's ExoPlayer on its own thread.
	<T> T onPlayer(java.util.function.Function<ExoPlayer, T> ask) throws Exception {
		// The ExoPlayer is read from the player field of the service's own player field. The
		// question runs as a task on the playback executor, because ExoPlayer is accessed from its
		// own application thread, and the answer is awaited for up to 2 s.
		ExoPlayer exo = (ExoPlayer) field(field(service.get(), "player"), "player");
		FutureTask<T> f = new FutureTask<>(() -> ask.apply(exo));
		AppExecutors.executePlayback(f);
		return f.get(2, TimeUnit.SECONDS);
	}

	float speed() {
		try {
			// Checked failures are wrapped, so speed can be called inside an advanceUntil lambda.
			return onPlayer(p -> p.getPlaybackParameters().speed);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void tappingARowPlaysItInTheForeground() {
		openScreen();
		play(3);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		assertEquals("Aal-Imran", notificationText(R.id.status_bar_surah_name));
		assertEquals("3 / 114", notificationText(R.id.status_bar_reciter_name));
		assertEquals("Aal-Imran", text(R.id.sura_plaing_name));
		// The placeholder tone for surah 3 lasts 13176 ms; that is the bar's max, and the end
		// label shows it rounded down as 00:13.
		assertEquals("00:13", text(R.id.end_time));
		assertEquals(13176, act.binding.seekBar.getMax());
		advance(2000);
		assertTrue(progress() >= 2000);
		// Under 10 s the label is 00:0 followed by whole seconds; for example, progress 2350 gives
		// 00:02.
		assertEquals("00:0" + progress() / 1000, text(R.id.start_time));
		assertTrue("row highlighted as playing", row(3).playing);
		assertEquals(R.drawable.pause, playIcon());
	}

	@Test
	public void playPauseFromTheBarAndTheNotification() {
		openScreen();
		play(3);
		act.binding.play.performClick();
		// Once paused (state 1), the position must hold still for 1.5 s and the icon must show
		// play.
		advanceUntil("paused", 1000, () -> state() == 1);
		int at = progress();
		advance(1500);
		assertEquals(at, progress());
		assertEquals(R.drawable.play, playIcon());

		// The notification's play button toggles too: from paused it resumes, and from playing it
		// pauses.
		tapNotification(R.id.play);
		advanceUntil("playing again", 1500, () -> state() == 2 && progress() > at);
		assertEquals(R.drawable.pause, playIcon());
		tapNotification(R.id.play);
		advanceUntil("paused from the notification", 1000, () -> state() == 1);
	}

	@Test
	public void nextAndPreviousFromTheBarAndTheNotification() {
		openScreen();
		play(3);
		act.binding.next.performClick();
		// Next moves from surah 3 to 4, and both the bar and the notification follow the stored
		// surah.
		advanceUntil("surah 4 from the bar", 4000, () -> "4".equals(PlayerPrefs.getLastPlayedPosition().surahNumber));
		assertEquals("An-Nisa", text(R.id.sura_plaing_name));
		assertEquals("4 / 114", notificationText(R.id.status_bar_reciter_name));

		tapNotification(R.id.next);
		advanceUntil("surah 5 from the notification", 4000, () -> "5".equals(PlayerPrefs.getLastPlayedPosition().surahNumber));
		assertEquals("Al-Ma'idah", text(R.id.sura_plaing_name));
		tapNotification(R.id.prev);
		advanceUntil("surah 4 from the notification", 4000, () -> "4".equals(PlayerPrefs.getLastPlayedPosition().surahNumber));
		assertEquals("An-Nisa", text(R.id.sura_plaing_name));

		act.binding.prev.performClick();
		advanceUntil("surah 3 from the bar", 4000, () -> "3".equals(PlayerPrefs.getLastPlayedPosition().surahNumber));
		assertEquals("Aal-Imran", notificationText(R.id.status_bar_surah_name));
	}

	@Test
	public void closeOnTheNotificationStopsTheService() {
		openScreen();
		play(2);
		// A countdown is started so the test can check that it disappears along with the service.
		startSleepTimer(R.id._30mins);
		assertEquals(View.VISIBLE, act.binding.timerTvLayout.getVisibility());
		// The close button stops the service, which leaves state 0, the play icon and no countdown
		// label.
		tapNotification(R.id.status_bar_collapse);
		advanceUntil("service stopped", 1000, () -> service == null);
		assertEquals(0, state());
		assertEquals(R.drawable.play, playIcon());
		assertEquals("countdown gone with the playback", View.GONE, act.binding.timerTvLayout.getVisibility());
	}

	@Test
	public void draggingTheSeekBarSeeks() {
		openScreen();
		play(3);
		// 8000 ms is inside the 13 s track; 1.1 s later the position lies between 8 and 10 s.
		dragSeekBar(8000);
		advance(1100);
		assertTrue("at " + progress(), progress() >= 8000 && progress() < 10000);
	}

	@Test
	public void touchingTheThumbWithoutADragKeepsThePlace() {
		openScreen();
		play(3);
		advanceUntil("2 s in", 3000, () -> progress() >= 2000);
		SeekBar bar = act.binding.seekBar;
		// Start and stop with no progress change between them must not seek, so the position stays
		// past 2 s.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		advance(1100);
		assertTrue("at " + progress(), progress() >= 2000);
	}

	@Test
	public void skipButtonsMoveTenSecondsAndRepeatWhileHeld() {
		openScreen();
		play(3);
		View forward = act.binding.stepForwardLayout;
		// A short press skips forward 10 s once, so the position lands at 10 s or more but under
		// 12.5 s.
		touch(forward, MotionEvent.ACTION_DOWN);
		touch(forward, MotionEvent.ACTION_UP);
		advanceUntil("10 s on", 1500, () -> progress() >= 10000);
		assertTrue(progress() < 12500);

		// Held for 450 ms: fires at once and again at 400 ms, two skips back from about 11 s.
		View back = act.binding.stepRewindLayout;
		touch(back, MotionEvent.ACTION_DOWN);
		advance(450);
		touch(back, MotionEvent.ACTION_UP);
		// From about 11 s, two 10 s skips back land under 1.5 s, and the surah does not change.
		advanceUntil("back at the start", 1500, () -> progress() < 1500);
		assertEquals("Aal-Imran", text(R.id.sura_plaing_name));
	}

	@Test
	public void atTheEndTheNextSurahPlaysOrWithRepeatTheSameAgain() {
		openScreen();
		play(3);
		// Seeking to 11 s leaves about 2 s of the 13 s track. Without repeat, its end moves on to
		// surah 4, which is also stored as the last surah.
		seekTo(11000);
		advanceUntil("surah 4 after surah 3", 4000, () -> "4".equals(PlayerPrefs.getLastPlayedPosition().surahNumber) && progress() > 0);
		assertEquals("An-Nisa", text(R.id.sura_plaing_name));
		assertEquals("4", PlayerPrefs.getLastSurahNumber());

		// With repeat on, the end of surah 4 restarts it, so the position drops back under 2 s on
		// the same surah.
		act.binding.repeat.performClick();
		seekTo(10000);
		advanceUntil("surah 4 again", 4000, () -> progress() > 0 && progress() < 2000);
		assertEquals("An-Nisa", text(R.id.sura_plaing_name));
		assertEquals("4", PlayerPrefs.getLastPlayedPosition().surahNumber);
	}

	@Test
	public void lastSurahAndPositionComeBackOnTheNextStart() {
		openScreen();
		play(5);
		seekTo(4000);
		act.binding.play.performClick();
		advanceUntil("paused", 1000, () -> state() == 1);
		int at = progress();
		// Both the screen and the service are torn down, so the next screen can restore only from
		// PlayerPrefs.
		screen.pause().stop().destroy();
		stopService();

		openScreen();
		assertEquals("Al-Ma'idah", text(R.id.sura_plaing_name));
		// The new screen shows the paused surah and position before anything plays, and play then
		// resumes within 2 s of that point.
		assertEquals(at, progress());
		assertEquals("00:0" + at / 1000, text(R.id.start_time));
		act.binding.play.performClick();
		advanceUntil("resumed", 3000, () -> state() == 2 && progress() > at);
		assertTrue(progress() < at + 2000);
	}

	@Test
	public void sleepTimerCountsDownAndStopsPlaybackAtZero() {
		openScreen();
		play(3);
		PlayerPrefs.setOnRepeat(true);
		startSleepTimer(R.id._15mins);
		assertEquals(View.VISIBLE, act.binding.timerTvLayout.getVisibility());
		assertEquals("14:59", act.binding.timerTv.getText().toString());

		// Jumping the main-looper clock 15 minutes runs the timer out, after which the service is
		// gone, with state 0 and no label. Repeat was set so the short track loops through the
		// wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		advanceUntil("service stopped", 1000, () -> service == null);
		assertEquals(0, state());
		assertEquals(View.GONE, act.binding.timerTvLayout.getVisibility());
	}

	@Test
	public void speedChosenOnTheMainScreenIsApplied() {
		openScreen();
		play(3);
		Dialog d = dialog(act.binding.ivSpeed);
		((IndicatorSeekBar) d.findViewById(R.id.seekbar)).setProgress(2);
		assertEquals("1.50x", act.binding.speedTv.getText().toString());
		// The chosen level reaches the running player, whose playback speed becomes exactly 1.5.
		advanceUntil("1.5x", 1000, () -> speed() == 1.5f);
	}

	@Test
	public void audioFocusPausesDucksResumesAndStops() throws Exception {
		openScreen();
		play(3);
		// The listener given with the last audio-focus request, called directly to stand in for
		// the system.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) application.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

		// A transient loss pauses, and regaining focus resumes with the position moving on.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		advanceUntil("paused", 1000, () -> playIcon() == R.drawable.play);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		int at = progress();
		advanceUntil("resumed", 2000, () -> progress() > at && playIcon() == R.drawable.pause);

		// A duckable loss lowers the volume to 0.1, and gain brings it back to 1.0.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		advance(100);
		assertEquals(0.1f, onPlayer(ExoPlayer::getVolume), 0.001);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		advance(100);
		assertEquals(1f, onPlayer(ExoPlayer::getVolume), 0.001);

		startSleepTimer(R.id._15mins);
		// A permanent loss ends the service, and the countdown label goes with it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		// A speed change after the loss, before the service is gone, leaves the player's thread working.
		((IndicatorSeekBar) dialog(act.binding.ivSpeed).findViewById(R.id.seekbar)).setProgress(2);
		sleep(300);
		// A no-op task on the playback executor that returns within 2 s shows that thread still
		// takes work.
		FutureTask<Boolean> alive = new FutureTask<>(() -> true);
		AppExecutors.executePlayback(alive);
		assertTrue(alive.get(2, TimeUnit.SECONDS));
		advanceUntil("service stopped", 1000, () -> service == null);
		advance(2100);
		assertEquals("countdown gone with the playback", View.GONE, act.binding.timerTvLayout.getVisibility());
	}

	@Test
	public void firstPlayAsksForNotificationsAndAGrantRepostsTheNotification() {
		openScreen();
		play(3);
		// The request follows the first play; Robolectric records it instead of showing the system
		// prompt.
		advanceUntil("permission asked", 1000, () -> shadowOf(act).getLastRequestedPermission() != null);
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);

		NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are cancelled before the grant, so a notification with id 121 afterwards
		// must have been posted again.
		nm.cancelAll();
		shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode,
				new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
		advance(100);
		assertNotNull(shadowOf(nm).getNotification(121));
	}

	@Test
	public void idleServiceStopsWhenTheAppGoesToTheBackground() {
		openScreen();
		play(3);
		// Backgrounded while playing, the service is kept; once paused and backgrounded, it must
		// stop within 1 s.
		screen.pause().stop();
		advance(300);
		assertNotNull("still playing: kept", service);

		screen.restart().resume();
		act.binding.play.performClick();
		advanceUntil("paused", 1000, () -> state() == 1);
		screen.pause().stop();
		advanceUntil("idle service stopped", 1000, () -> service == null);
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void trackEndRepeatBeatsShuffleShuffleBeatsNextAnd114Ends() throws Exception {
		// Precedence at a track end. Repeat replays 113 even with shuffle on. Shuffle alone goes
		// to the seeded Random's pick. With neither, surah 114 ends with progress 0 and the play
		// icon.
		openScreen();
		play(113);
		PlayerPrefs.setOnRepeat(true);
		PlayerPrefs.setOnShuffle(true);
		seekTo(10000);
		advanceUntil("113 again", 3000, () -> progress() > 0 && progress() < 2000);
		assertEquals("113", PlayerPrefs.getLastPlayedPosition().surahNumber);

		PlayerPrefs.setOnRepeat(false);
		// The service's static Random is replaced with one seeded 7. The same seed here gives the
		// expected pick, nextInt(114) + 1, always in 1..114.
		setStatic(QuranAudioPlayer.class, "random", new Random(7));
		int expected = new Random(7).nextInt(114) + 1;
		seekTo(10000);
		advanceUntil("shuffled to " + expected, 4000, () -> String.valueOf(expected).equals(PlayerPrefs.getLastPlayedPosition().surahNumber) && progress() > 0);
		assertEquals(String.valueOf(expected), PlayerPrefs.getLastSurahNumber());

		PlayerPrefs.setOnShuffle(false);
		row(114).itemView.performClick();
		advanceUntil("114 playing", 4000, () -> "114".equals(PlayerPrefs.getLastPlayedPosition().surahNumber) && progress() > 0);
		seekTo(11000);
		// Surah 114 has no next: playback ends at 0 with the play icon, and the stored last surah
		// stays 114.
		advanceUntil("finished", 3000, () -> playIcon() == R.drawable.play && progress() == 0);
		advance(1000);
		assertEquals("114", PlayerPrefs.getLastSurahNumber());
		assertEquals(0, progress());
		// After the end, play starts the surah again.
		act.binding.play.performClick();
		advanceUntil("114 from the start", 2000, () -> progress() > 0 && playIcon() == R.drawable.pause);
	}

	@Test
	public void skipsStopAtTheStartAndAtTheEnd() {
		openScreen();
		play(1);
		// A rewind under 1 s into surah 1 is clamped at the start and stays on Al-Fatihah.
		touch(act.binding.stepRewindLayout, MotionEvent.ACTION_DOWN);
		touch(act.binding.stepRewindLayout, MotionEvent.ACTION_UP);
		advance(300);
		assertTrue(progress() < 1000);
		assertEquals("Al-Fatihah", text(R.id.sura_plaing_name));

		seekTo(5000);
		// From 5 s, a 10 s forward skip passes the end of the short track, so playback moves on to
		// surah 2.
		touch(act.binding.stepForwardLayout, MotionEvent.ACTION_DOWN);
		touch(act.binding.stepForwardLayout, MotionEvent.ACTION_UP);
		advanceUntil("surah 2 after a skip past the end", 3000, () -> "2".equals(PlayerPrefs.getLastPlayedPosition().surahNumber));
	}

	@Test
	public void timerOffCancelsTheCountdown() {
		openScreen();
		play(3);
		PlayerPrefs.setOnRepeat(true);
		startSleepTimer(R.id._15mins);
		// Off hides the label at once. After 16 minutes of clock the service is still present, so
		// the timer was cancelled and not merely hidden.
		dialog(act.binding.ivTimer).findViewById(com.google.android.material.R.id.off).performClick();
		advance(1100);
		assertEquals(View.GONE, act.binding.timerTvLayout.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
		advance(200);
		assertNotNull("service not stopped by a cancelled timer", service);
		assertEquals(View.GONE, act.binding.timerTvLayout.getVisibility());
	}

	@Test
	public void savedPositionResumesOnlyItsOwnSurah() {
		openScreen();
		play(5);
		seekTo(6000);
		act.binding.play.performClick();
		advanceUntil("paused", 1000, () -> state() == 1);

		// The stored 6 s belongs to surah 5, so surah 6 starts under 2 s.
		play(6);
		assertTrue("surah 6 starts at the beginning", progress() < 2000);
	}

	@Test
	public void aReplayBeforeAnySurahLeavesANewServiceAsItWas() {
		// Here the service is built directly, with no screen or play before it. A start command
		// with this action must leave the sticky state exactly as it was before.
		service = Robolectric.buildService(ForegroundService.class).create();
		setRunning(true);
		int before = state();
		service.withIntent(new Intent("islamic.apps.salah.bukhatir.quran.offline.service.perform.startforegroundNew")).startCommand(0, ++startId);
		assertEquals(before, state());
	}
}
