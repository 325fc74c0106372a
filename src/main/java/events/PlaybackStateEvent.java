package events;

// The playback state of a surah: 0 stopped, 1 paused, 2 playing.
public class PlaybackStateEvent
{
	public final int state;

	public final String surahName;

	public PlaybackStateEvent(int state, String surahName)
	{
		this.state = state;
		this.surahName = surahName;
	}
}
