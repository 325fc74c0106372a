package app.core;

// Simple class that contains a time interval
public class TimeSpan
{
	/**
	 * Final once built. The unit of duration is chosen by the creator.
	 */
	public final long duration;

	public TimeSpan(long duration)
	{
		this.duration = duration;
	}
}
