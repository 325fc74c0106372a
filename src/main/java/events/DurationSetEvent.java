/*
 * Pairs a final int maximum with the surah's number kept as a String.
 */
package events;

// Length in ms of the loaded surah, for the seek bar's range.
public class DurationSetEvent
{
	public final int max;

	public final String surahNumber;

	public DurationSetEvent(int max, String surahNumber)
	{
		this.max = max;
		this.surahNumber = surahNumber;
	}
}
