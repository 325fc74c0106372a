/*
 * Carries a single final boolean set once in the constructor.
 */
package events;

// True while a surah's audio is being loaded, false once it is ready.
public class LoadingEvent
{
	public final boolean loading;

	public LoadingEvent(boolean loading)
	{
		this.loading = loading;
	}
}
