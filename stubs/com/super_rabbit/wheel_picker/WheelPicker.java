// Stand-in for the wheel picker library's WheelPicker, not served here: only the members this app calls.
package com.super_rabbit.wheel_picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of values: the current one in the middle, its neighbours above and below. Dragging
 * turns the wheel one value per row height; a tap above or below the middle turns it by one. The
 * wheel wraps around at both ends. Each turn by the user is reported to the listener.
 */
public class WheelPicker extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private WheelAdapter adapter;
	private OnValueChangeListener listener;
	private int position;
	private float downY;
	private float lastStepY;
	private boolean dragged;

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		this.position = 0;
		invalidate();
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the given value without reporting it; a value the adapter does not hold is ignored.
	 */
	public void scrollToValue(String value) {
		if (adapter == null) return;
		int found = adapter.getPosition(value);
		if (found >= 0) {
			position = found;
			invalidate();
		}
	}

	private void turn(int steps) {
		if (adapter == null || adapter.getSize() == 0 || steps == 0) return;
		String oldValue = adapter.getValue(position);
		int size = adapter.getSize();
		position = ((position + steps) % size + size) % size;
		invalidate();
		if (listener != null) listener.onValueChange(this, oldValue, adapter.getValue(position));
	}

	private float rowHeight() {
		return getHeight() / 3f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize((int) (150 * density), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float row = rowHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastStepY = event.getY();
				dragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (row > 0) {
					// Dragging up brings the next values into the middle.
					int steps = (int) ((lastStepY - event.getY()) / row);
					if (steps != 0) {
						dragged = true;
						lastStepY -= steps * row;
						turn(steps);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragged && Math.abs(event.getY() - downY) < row / 2) {
					if (event.getY() < row) turn(-1);
					else if (event.getY() > 2 * row) turn(1);
				}
				performClick();
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getSize() == 0) return;
		float row = rowHeight();
		int size = adapter.getSize();
		for (int i = -1; i <= 1; i++) {
			boolean middle = i == 0;
			paint.setTextSize(row * (middle ? 0.6f : 0.4f));
			paint.setTypeface(middle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			paint.setColor(middle ? Color.BLACK : Color.GRAY);
			String text = adapter.getValue(((position + i) % size + size) % size);
			float baseline = row * (i + 1) + row / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, baseline, paint);
		}
	}
}
