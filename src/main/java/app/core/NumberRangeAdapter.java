/*
 * Maps wheel positions to the integers min..max and back: position p shows min + p, and
 * getPosition reverses that, rejecting text outside the range.
 */
package app.core;

import com.super_rabbit.wheel_picker.WheelAdapter;

/**
 * Wheel values min..max as decimal strings, e.g. (0, 23) gives "0" to "23".
 */
public class NumberRangeAdapter implements WheelAdapter
{
	private final int min;
	private final int max;

	public NumberRangeAdapter(int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	@Override
	public int getSize()
	{
		// Both ends are included, so (5, 7) has three positions.
		return max - min + 1;
	}

	@Override
	public String getValue(int position)
	{
		return String.valueOf(min + position);
	}

	/**
	 * The position of a value, or -1 when it is not a number in range.
	 */
	@Override
	public int getPosition(String value)
	{
		try
		{
			// trim lets " 7 " parse, while null or non-numeric text throws and lands in the catch.
			int number = Integer.parseInt(value.trim());
			return number < min || number > max ? -1 : number - min;
		}
		catch(Exception e)
		{
			return -1;
		}
	}
}
