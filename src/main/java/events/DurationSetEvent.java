package events;

// Length in ms of the loaded surah, for the seek bar's range.
public class DurationSetEvent
{
	public final int max;

	public final String surahName;

	public DurationSetEvent(int max, String surahName)
	{
		this.max = max;
		this.surahName = surahName;
	}
}
