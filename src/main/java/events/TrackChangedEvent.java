/*
 * Carries the surah's number as a String in a final field.
 */
package events;

// The player moved on by itself to another surah (next or shuffled).
public class TrackChangedEvent
{
	public final String surahNumber;

	public TrackChangedEvent(String surahNumber)
	{
		this.surahNumber = surahNumber;
	}
}
