/*
 * Draws colors as equal-width bars and maps a released touch back to a bar index. selectedIndex is
 * the only selection state. setSelectedColor and taps change it and redraw, but only taps call the
 * listener, and setColors keeps the index, so the same position stays marked in a new array.
 */
package islamic.apps.bukhatir.quran.offline.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line of colour swatches side by side. The selected swatch fills the full height, the others
 * sit lower; tapping a swatch selects it and reports its colour.
 */
public class LineColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selectedIndex = -1;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /**
     * Marks the swatch of this colour; a colour not in the line leaves none marked.
     */
    public void setSelectedColor(int color) {
        selectedIndex = -1;
        // There is no break, so with duplicates the last match wins: {red, blue, red} marks index
        // 2.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
            }
        }
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) return;
        float width = (float) getWidth() / colors.length;
        int height = getHeight();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Unselected bars start 40% down, e.g. from y=20 in a 50 px view.
            float top = i == selectedIndex ? 0 : height * 0.4f;
            canvas.drawRect(i * width, top, (i + 1) * width, height, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With width 300, five colours and x=170, this gives 170*5/300 = 2.83, truncated to 2.
            int index = (int) (event.getX() * colors.length / getWidth());
            // A drag released outside the view yields an x below 0 or at least the width, so the
            // clamp keeps the index valid.
            index = Math.max(0, Math.min(colors.length - 1, index));
            if (index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (listener != null) listener.onColorChanged(colors[index]);
            }
            performClick();
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
