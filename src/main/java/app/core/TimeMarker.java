package app.core;

// Simple class that contains a timestamp
public class TimeMarker
{
	/**
	 * Final once built. The time unit is chosen by whoever creates it.
	 */
	public final long timestamp;

	public TimeMarker(long timestamp)
	{
		this.timestamp = timestamp;
	}
}
