/*
 * Turns a press-and-hold into repeated clicks. onTouch fires the click at once and schedules
 * repeater on a main-thread Handler. repeater clicks again and reschedules itself, and only
 * removeCallbacks on lift or cancel breaks that chain.
 */
package widget;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fires the click listener when a view is pressed, then again every repeatMs after initialDelayMs
 * for as long as it is held. Lifting or cancelling the touch stops the repeats.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    /**
     * Bound to the main looper, so repeated clicks run on the UI thread like the first one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialDelayMs;
    private final int repeatMs;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            clickListener.onClick(touchedView);
            handler.postDelayed(this, repeatMs);
        }
    };

    public RepeatTouchListener(int initialDelayMs, int repeatMs, View.OnClickListener clickListener) {
        this.initialDelayMs = initialDelayMs;
        this.repeatMs = repeatMs;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedView = view;
                // Clearing pending runs before posting keeps a single repeat chain even if
                // ACTION_DOWN arrives twice.
                handler.removeCallbacks(repeater);
                handler.postDelayed(repeater, initialDelayMs);
                view.setPressed(true);
                // The first click is immediate. With initialDelayMs 400 and repeatMs 100, holding
                // for 650 ms gives clicks at 0, 400, 500 and 600 ms.
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true consumes the touch, so the view's own click handling does not
                // fire an extra click on lift.
                handler.removeCallbacks(repeater);
                view.setPressed(false);
                return true;
            default:
                // Moves and other actions are not consumed and do not stop the repeats.
                return false;
        }
    }
}
