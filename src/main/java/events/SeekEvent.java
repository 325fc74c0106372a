/*
 * Carries one final int position set in the constructor.
 */
package events;

// Asks the audio player to seek to a position in ms.
public class SeekEvent
{
	public final int position;

	public SeekEvent(int position)
	{
		this.position = position;
	}
}
