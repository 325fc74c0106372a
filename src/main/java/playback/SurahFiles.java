/*
 * Delegates to TimerUtils, so ids get three-digit zero padding.
 */
package playback;

import player.TimerUtils;

// Asset base names of the surah audio files.
public abstract class SurahFiles
{
	public static String fileName(String surahId)
	{
		return TimerUtils.formatSurahNumber(surahId);
	}
}
