/*
 * Carries one int fixed at construction, read through a public final field.
 */
package events;

// Length in ms of the surah just loaded.
public class DurationEvent
{
	public final int duration;

	public DurationEvent(int duration)
	{
		this.duration = duration;
	}
}
