// Stand-in for the fast-scroll library's FastScroller, which is not served here: only the members this app calls.
// A handle on the right edge follows the list's scroll position; dragging it scrolls the list.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends View {
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RecyclerView recyclerView;
	private boolean dragging;

	public FastScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		handlePaint.setColor(0xFF757575);
		bubblePaint.setColor(0xFF1E88E5);
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				invalidate();
			}
		});
		invalidate();
	}

	public void setHandleColor(int color) {
		handlePaint.setColor(color);
		invalidate();
	}

	/**
	 * No bubble is drawn in this stub: the colour only paints the handle while it is dragged,
	 * whereas the library shows a bubble beside the handle during a drag.
	 */
	public void setBubbleColor(int color) {
		bubblePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	private int handleHeight() {
		return Math.max(getWidth(), getHeight() / 10);
	}

	/** The scrolled share of the list, 0 at the top and 1 at the bottom. */
	private float scrolledFraction() {
		int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
		return range <= 0 ? 0f : Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) range);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (recyclerView == null) return;
		float top = scrolledFraction() * (getHeight() - handleHeight());
		canvas.drawRoundRect(getWidth() / 3f, top, getWidth(), top + handleHeight(), getWidth() / 3f, getWidth() / 3f,
				dragging ? bubblePaint : handlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (recyclerView == null || recyclerView.getAdapter() == null) return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				dragging = true;
				int count = recyclerView.getAdapter().getItemCount();
				float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
				if (count > 0) recyclerView.scrollToPosition(Math.min(count - 1, (int) (fraction * count)));
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				invalidate();
				return true;
		}
		return false;
	}
}
