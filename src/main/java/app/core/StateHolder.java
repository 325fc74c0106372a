package app.core;

// Simple class which can be used to store 2 values at once
public class StateHolder
{
	/**
	 * Both values are final, so a holder is replaced rather than changed.
	 */
	public final int count;

	public final boolean enabled;

	public StateHolder(int count, boolean enabled)
	{
		this.count = count;

		this.enabled = enabled;
	}
}
