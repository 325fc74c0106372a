/*
 * Paints a strip across the top after the children draw, so it covers them. The strip is
 * transparent until setAccentColor supplies a colour and triggers a redraw.
 */
package islamic.apps.bukhatir.quran.offline.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The player sheet. Its background is set by the screen; the accent colour draws a strip along
 * the top edge, above the children.
 */
public class PlayerView extends LinearLayout {
    private final Paint accentPaint = new Paint();
    private final int stripHeight;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // This is three dp in whole pixels, e.g. 6 px at density 2, or 8 px at 2.625 (7.875
        // rounded).
        stripHeight = Math.round(3 * context.getResources().getDisplayMetrics().density);
        accentPaint.setColor(Color.TRANSPARENT);
    }

    public void setAccentColor(int color) {
        accentPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), stripHeight, accentPaint);
    }
}
