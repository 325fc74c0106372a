/*
 * Base item-touch listener that gives empty bodies to onTouchEvent and
 * onRequestDisallowInterceptTouchEvent, so a subclass supplies only onInterceptTouchEvent.
 */
package app.ui.listeners;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
