package app.core;

// Simple class which can be used to store integer value by reference
public class Counter
{
	/**
	 * Public and mutable, so every holder of this Counter sees each change.
	 */
	public int value;

	public Counter(int value)
	{
		this.value = value;
	}
}
