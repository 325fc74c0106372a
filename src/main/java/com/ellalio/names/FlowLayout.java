/*
 * Places children in lines that wrap when the next child would overflow the available size along
 * the main axis. Orientation 0 flows left to right in rows, and any other value flows top to
 * bottom in columns. onMeasure does the real work: it measures each visible child, computes its
 * position and stores it in the child's FlowLayoutParams, and onLayout then only places each child
 * at the stored x and y. Spacing comes from a child's own attributes when set, otherwise from the
 * layout's spacing. In row mode, each finished row is shifted so its children line up at its
 * bottom.
 */
package com.ellalio.names;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import res.Styleables;

public class FlowLayout extends ViewGroup {
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	/**
	 * 0 means rows; any other value makes height the wrapping axis.
	 */
	private int orientation = 0;
	/**
	 * Defaults to true both here and as the attribute default, so rows fill from the right edge
	 * unless XML sets false.
	 */
	private boolean reverseLayout = true;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private int getHorizontalMargin(FlowLayoutParams lp) {
		// A child's own margin wins, and the UNSET_VALUE of -1 falls back to the layout spacing.
		return lp.hasHorizontalMargin() ? lp.horizontalMargin : horizontalSpacing;
	}

	private int getVerticalMargin(FlowLayoutParams lp) {
		return lp.hasVerticalMargin() ? lp.verticalMargin : verticalSpacing;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.FlowLayout);
		try {
			horizontalSpacing = a.getDimensionPixelSize(Styleables.FlowLayout_horizontalSpacing, 0);
			verticalSpacing = a.getDimensionPixelSize(Styleables.FlowLayout_verticalSpacing, 0);
			orientation = a.getInteger(Styleables.FlowLayout_orientation, 0);
			reverseLayout = a.getBoolean(Styleables.FlowLayout_reverseLayout, true);
		} finally {
			a.recycle();
		}
	}

	// Aligns every visible child of the row to the bottom of the row.
	private void shiftRowChildren(int row_start, int row_end, int rowHeight) {
		for (int childIndex = row_start; childIndex < row_end; ++childIndex) {
			View child = getChildAt(childIndex);
			if (child.getVisibility() != GONE) {
				FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
				// lp.y already holds the row top from onMeasure. For example, with a row height of
				// 40, a child measured at 30 moves down by 10 and a child of 40 stays put.
				lp.y += rowHeight - child.getMeasuredHeight();
			}
		}
	}

	@Override
	protected FlowLayoutParams generateDefaultLayoutParams() {
		return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}

	@Override
	protected FlowLayoutParams generateLayoutParams(LayoutParams p) {
		return new FlowLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Only FlowLayoutParams pass this check, which keeps the casts in onMeasure and onLayout
		// valid; other params go through generateLayoutParams(LayoutParams).
		return p instanceof FlowLayoutParams;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

			// Positions were computed during onMeasure and already include padding; the bounds l,
			// t, r and b are not needed because child coordinates are relative to this view.
			int x = lp.x;
			int y = lp.y;

			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content sizes with padding removed; the positions below add the padding back.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int mainSize = widthSize;
		int mainMode = widthMode;
		// mainSize and mainMode describe the axis along which lines wrap.
		if (orientation != 0) {
			mainSize = heightSize;
			mainMode = heightMode;
		}

		int maxWidth = 0;
		int maxHeight = 0;

		int column_y = 0;
		int row_width = 0;
		int row_height = 0;
		int row_child_height = 0;
		int row_start = 0;

		int numChildren = getChildCount();
		for (int i = 0; i < numChildren; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// EXACTLY is loosened to AT_MOST, so a child may be smaller than the layout but
				// not larger.
				child.measure(
						MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode),
						MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode)
				);

				FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
				int childHorizontalMargin = getHorizontalMargin(lp);
				int childVerticalMargin = getVerticalMargin(lp);

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				int widthUsed;
				int heightUsed;
				if (orientation == 0) {
					widthUsed = childWidth;
					heightUsed = childHeight;
				} else {
					widthUsed = childHeight;
					heightUsed = childWidth;
					// In column mode the margins are swapped, so the "horizontal" variables always
					// refer to the main axis.
					childHorizontalMargin = childVerticalMargin;
					childVerticalMargin = getHorizontalMargin(lp);
				}

				// End of this child along the main axis, without its trailing margin
				int row_end = row_width + widthUsed;
				// The trailing margin counts toward the next child's start but not toward the
				// overflow test. With mainSize 100, 40-wide children and spacing 10: row_end goes
				// 40, then 90, then 140, which is over 100, so the third child wraps.
				row_width = row_end + childHorizontalMargin;

				// Wraps when the child asks for it or when it overflows; an UNSPECIFIED main size
				// never wraps on overflow.
				if (lp.wrapBefore || (mainMode != MeasureSpec.UNSPECIFIED && row_end > mainSize)) {
					if (orientation == 0) {
						// Closes the previous row, children [row_start, i), before this child
						// opens a new one.
						shiftRowChildren(row_start, i, row_child_height);
						row_start = i;
					}

					column_y += row_height;
					// The new row holds only this child.
					row_width = widthUsed + childHorizontalMargin;
					row_child_height = heightUsed;
					row_height = heightUsed + childVerticalMargin;
					row_end = widthUsed;
				}
				row_height = Math.max(row_height, heightUsed + childVerticalMargin);
				row_child_height = Math.max(row_child_height, heightUsed);

				if (orientation == 0) {
					int layoutX;
					// Reverse layout measures from the right: with widthSize 100 and row_end 40, x
					// becomes paddingLeft + 60, so the child spans 60 to 100; otherwise row_end -
					// widthUsed is the child's left edge.
					if (reverseLayout)
						layoutX = getPaddingLeft() + widthSize - row_end;
					else
						layoutX = getPaddingLeft() + row_end - widthUsed;
					int layoutY = getPaddingTop() + column_y;

					lp.setPosition(layoutX, layoutY);
				} else {
					// In column mode column_y is the cross offset and so becomes x; reverseLayout
					// is not applied here.
					int layoutX = getPaddingLeft() + column_y;
					int layoutY = getPaddingTop() + row_end - widthUsed;

					lp.setPosition(layoutX, layoutY);
				}

				maxWidth = Math.max(maxWidth, row_end);
				// Tracks the bottom of the current line without its trailing cross margin.
				maxHeight = column_y + row_child_height;
			}
		}

		if (orientation == 0) {
			// The last row is never closed inside the loop, so it is aligned here.
			shiftRowChildren(row_start, numChildren, row_child_height);

			setMeasuredDimension(
					resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec)
			);
		} else {
			// Main and cross extents are swapped back into width and height for columns.
			setMeasuredDimension(
					resolveSize(maxHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(maxWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec)
			);
		}
	}

	public static class FlowLayoutParams extends LayoutParams {

		/**
		 * The sentinel for margins that XML left unset.
		 */
		private static int UNSET_VALUE = -1;
		/**
		 * Written by onMeasure, shifted by shiftRowChildren and read by onLayout.
		 */
		private int x;
		private int y;
		private int horizontalMargin = UNSET_VALUE;
		private int verticalMargin = UNSET_VALUE;
		/**
		 * When true, this child always starts a new line.
		 */
		private boolean wrapBefore = false;

		public FlowLayoutParams(int width, int height) {
			super(width, height);
		}

		public FlowLayoutParams(Context context, AttributeSet attributes) {
			super(context, attributes);
			readAttributes(context, attributes);
		}

		public FlowLayoutParams(LayoutParams source) {
			super(source);
		}

		private void readAttributes(Context context, AttributeSet attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, Styleables.FlowLayout_LayoutParams);
			try {
				horizontalMargin = a.getDimensionPixelSize(Styleables.FlowLayout_LayoutParams_horizontalSpacing, UNSET_VALUE);
				verticalMargin = a.getDimensionPixelSize(Styleables.FlowLayout_LayoutParams_verticalSpacing, UNSET_VALUE);
				wrapBefore = a.getBoolean(Styleables.FlowLayout_LayoutParams_wrapBefore, false);
			} finally {
				a.recycle();
			}
		}

		public boolean hasHorizontalMargin() {
			return horizontalMargin != UNSET_VALUE;
		}

		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public boolean hasVerticalMargin() {
			return verticalMargin != UNSET_VALUE;
		}
	}
}
