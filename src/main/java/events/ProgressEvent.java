/*
 * Holds the length as a long but the position as an int, with the surah number as a String.
 */
package events;

// Playback position of a surah in ms, with its length.
public class ProgressEvent
{
	public final long max;

	public final int progress;

	public final String surahNumber;

	public ProgressEvent(long max, int progress, String surahNumber)
	{
		this.max = max;
		this.progress = progress;
		this.surahNumber = surahNumber;
	}
}
