/*
 * A compound view with decrement and increment buttons around a label that holds an integer kept
 * inside a range. A click parses the label, adds or subtracts one, and passes the result through
 * setNumber, which clamps it and writes positive values with a plus sign. Listeners hear only
 * click-driven changes, and only when the clamped value differs from the previous one.
 */
package com.dalvonix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hijri.R;

public class ElegantNumberButton extends RelativeLayout {
    LinearLayout buttonContainer;
    private int minValue;
    private int value;
    private int maxValue;
    private int oldValue;
    private final Context context;
    private TextView valueView;
    private ValueChangeListener valueChangeListener;

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public interface ClickListener {
    }

    /**
     * oldValue and value come from the last setNumber, so a click at a limit reports nothing; for
     * example, increment at max 5 leaves 5.
     */
    private void notifyValueChanged(final View view) {
        if (valueChangeListener != null && oldValue != value) {
            valueChangeListener.onValueChange(this, oldValue, value);
        }
    }

    private void init() {
        inflate(context, R.layout.elegant_number_button, this);

        Button decrementButton = findViewById(R.id.decrement_button);
        Button incrementButton = findViewById(R.id.increment_button);
        valueView = findViewById(R.id.value_text);
        buttonContainer = findViewById(R.id.button_container);
        // Runs in the constructor before any setRange, so both bounds are still 0 and the label
        // starts at "0".
        valueView.setText(minValue > 0 ? ("+" + minValue) : String.valueOf(minValue));
        value = minValue;
        oldValue = value;
        decrementButton.setOnClickListener(this::onDecrementClick);
        incrementButton.setOnClickListener(this::onIncrementClick);
    }

    private void onDecrementClick(final View view) {
        // Integer.parseInt accepts the leading plus sign that setNumber writes, so "+3" parses as
        // 3.
        setNumberAndNotify(String.valueOf(Integer.parseInt(valueView.getText().toString()) - 1), true);
    }

    private void onIncrementClick(final View view) {
        setNumberAndNotify(String.valueOf(Integer.parseInt(valueView.getText().toString()) + 1), true);
    }

    public void setNumberAndNotify(String val, boolean shouldNotify) {
        setNumber(val);
        if (shouldNotify) {
            notifyValueChanged(this);
        }
    }

    public String getNumber() {
        return String.valueOf(value);
    }

    /**
     * Does not re-clamp the current value; only later setNumber calls use the new bounds.
     */
    public void setRange(Integer min, Integer max) {
        minValue = min;
        maxValue = max;
    }

    /**
     * Saves the previous value first so notifyValueChanged can compare. With range -5 to 5, "7"
     * becomes 5 and shows "+5", while "-2" shows "-2"; text that is not a number throws
     * NumberFormatException.
     */
    public void setNumber(String number) {
        oldValue = value;
        value = Integer.parseInt(number);
        if (value > maxValue) {
            value = maxValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        valueView.setText(value > 0 ? ("+" + value) : String.valueOf(value));
    }

    public void setOnClickListener(ClickListener listener) {
    }

    public void setOnValueChangeListener(ValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public interface ValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }
}
