/*
 * Pairs a final int state code with the surah's number as a String.
 */
package events;

// The playback state of a surah: 0 stopped, 1 paused, 2 playing.
public class PlaybackStateEvent
{
	public final int state;

	public final String surahNumber;

	public PlaybackStateEvent(int state, String surahNumber)
	{
		this.state = state;
		this.surahNumber = surahNumber;
	}
}
