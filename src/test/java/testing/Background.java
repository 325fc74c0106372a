/*
 * Test helper that pumps Robolectric's main looper until a condition holds, so results posted back
 * from the app's background threads arrive before the test checks them.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Screens load on the app's background threads and post back to the main looper. */
public final class Background {

	/** Runs the main looper until done holds (or fails after about six seconds), then lets it settle. */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				// The real sleep gives the background threads wall-clock time to work, which
				// idling the looper alone does not.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last half second of looper time also runs tasks that were posted just after done
		// turned true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue("timed out", done.getAsBoolean());
	}
}
