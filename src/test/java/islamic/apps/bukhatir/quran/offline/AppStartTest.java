/*
 * Start-up tests for the whole app. The first opens an activity under the real Application after
 * starting the manifest's providers, compares app-open ad log lines before and after three seconds
 * of looper time, and renders the window to a file. The second ties the Application's
 * CrashHandler, ForegroundTracker and EventBus background event to one activity's lifecycle.
 */
package islamic.apps.bukhatir.quran.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.core.AppBackgroundEvent;
import app.core.ForegroundTracker;
import app.quran.core.CrashHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does: the manifest's Application, then the launcher activity (or the
 * activity named by -Dactivity=...), runs its main looper for a few seconds and saves what the
 * window shows as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	@Config(qualifiers = "w360dp-h720dp")
	public void launcherActivityStartsUnderTheApplication() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationMain);

		// The property holds a full class name; Class.forName fails the test when it names no
		// class.
		String name = System.getProperty("activity", QuranActivity.class.getName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Application app = RuntimeEnvironment.getApplication();
		startProviders();
		// Counted before the launch, so only attempts made by this start are compared below.
		int appOpenTries = appOpenTries();
		// Android turns a sideways screen for an activity the manifest holds to portrait.
		if (app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// "+port" adds the orientation to the current qualifiers instead of replacing the
			// w360dp-h720dp ones.
			RuntimeEnvironment.setQualifiers("+port");
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
		// Three seconds of looper time let delayed start-up work, such as the ad attempt, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The process comes to the foreground, and the app-open manager tries for an ad.
		assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
		// Each attempt that cannot show an ad logs "Can not show ad." under AppOpenManager, so a
		// higher count means one was made.
		assertTrue(appOpenTries() > appOpenTries);

		Activity activity = controller.get();
		assertFalse(activity.isFinishing());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildCount() > 0);

		View decor = activity.getWindow().getDecorView();
		// The bitmap matches the laid-out decor view, whose size comes from the test's screen
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// A manual draw does not advance the lists' layout animations: show where they end.
		decor.draw(new Canvas(bitmap));
		endAnimations(decor);
		decor.draw(new Canvas(bitmap));
		// A relative path resolves against the working directory, and parent folders are created
		// before writing.
		File png = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + name + " saved to " + png);
	}

	// Android creates the manifest's content providers as the process starts; Robolectric does not.
	@SuppressWarnings("unchecked")
	private static void startProviders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
			Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
		}
	}

	private static int appOpenTries() {
		// Counts only log lines with exactly that message under that tag.
		return (int) ShadowLog.getLogsForTag("AppOpenManager").stream().filter(log -> log.msg.equals("Can not show ad.")).count();
	}

	private static void endAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			// Recurses so that every descendant drops its animation, not just the decor view.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) endAnimations(((ViewGroup) view).getChildAt(i));
		}
	}

	@Test
	public void applicationTracksForegroundForTheServiceAndTheCrashHandler() {
		// The Application installed this handler as it started, before any activity existed.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		ActivityController<QuranActivity> controller = Robolectric.buildActivity(QuranActivity.class).setup();
		assertTrue(ForegroundTracker.isForeground());

		BackgroundListener listener = new BackgroundListener();
		// Registered only around pause and stop, so the listener hears the background event they
		// cause and is off the shared default bus afterwards.
		EventBus.getDefault().register(listener);
		controller.pause().stop();
		EventBus.getDefault().unregister(listener);
		assertTrue(ForegroundTracker.isBackground());
		// heard is already set, so the event was delivered by the time stop returned.
		assertTrue(listener.heard);
		// The screen a crash restart returns to.
		assertEquals(QuranActivity.class.getName(), new ForegroundTracker(controller.get()).getLastActivity());
	}

	/**
	 * EventBus finds subscriber methods by reflection and needs them public, so both the class and
	 * the method are public.
	 */
	public static class BackgroundListener {
		boolean heard;

		@Subscribe
		public void onBackground(AppBackgroundEvent event) {
			heard = true;
		}
	}
}
