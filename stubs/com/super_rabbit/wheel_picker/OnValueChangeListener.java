// Stand-in for the wheel picker library's value-change listener, not served here: only the members this app calls.
package com.super_rabbit.wheel_picker;

public interface OnValueChangeListener {
	void onValueChange(WheelPicker picker, String oldValue, String newValue);
}
