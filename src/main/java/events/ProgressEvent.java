package events;

// Playback position of a surah in ms, with its length.
public class ProgressEvent
{
	public final long max;

	public final int progress;

	public final String surahName;

	public ProgressEvent(long max, int progress, String surahName)
	{
		this.max = max;
		this.progress = progress;
		this.surahName = surahName;
	}
}
