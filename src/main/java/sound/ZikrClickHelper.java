/*
 * Plays one short sound effect through a SoundPool shared by the get() singleton and built on the
 * first play(). Callers set the raw resource with load() and then call play(). play() starts
 * loading that resource once and keeps its sound id, then either plays it at once or leaves it
 * pending until onLoadComplete reports a successful load.
 */
package sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the short tap sound. load only picks the raw resource; play loads it into a SoundPool on
 * first use and plays it once loading has finished.
 */
public class ZikrClickHelper {
	private static ZikrClickHelper instance;

	private SoundPool soundPool;
	/**
	 * Maps a raw resource to its SoundPool sound id. A missing key reads as 0, which here means
	 * the resource has not been loaded yet.
	 */
	private final SparseIntArray soundIds = new SparseIntArray();
	private final SparseIntArray loaded = new SparseIntArray();
	private int pendingSound;
	private int rawRes;

	public static synchronized ZikrClickHelper get() {
		if (instance == null) {
			instance = new ZikrClickHelper();
		}
		return instance;
	}

	public ZikrClickHelper load(int rawRes) {
		this.rawRes = rawRes;
		return this;
	}

	public void play(Context context) {
		if (soundPool == null) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attributes).build();
			soundPool.setOnLoadCompleteListener(this::onLoadComplete);
		}
		int soundId = soundIds.get(rawRes);
		if (soundId == 0) {
			soundId = soundPool.load(context.getApplicationContext(), rawRes, 1);
			soundIds.put(rawRes, soundId);
		}
		if (loaded.get(soundId) != 0) {
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		} else {
			// Only one sound can wait at a time: three taps during a load end in a single playback
			// once loading completes.
			pendingSound = soundId;
		}
	}

	private void onLoadComplete(SoundPool pool, int soundId, int status) {
		if (status != 0) {
			return;
		}
		loaded.put(soundId, 1);
		if (soundId == pendingSound) {
			pendingSound = 0;
			pool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}
}
