// Stand-in for the wheel picker library's WheelAdapter, not served here: only what this app's picker needs.
package com.super_rabbit.wheel_picker;

/**
 * The values a WheelPicker turns through, by position 0..getSize()-1.
 */
public interface WheelAdapter {
	int getSize();

	String getValue(int position);

	/** The position of a value, or -1 when the adapter does not hold it. */
	int getPosition(String value);
}
