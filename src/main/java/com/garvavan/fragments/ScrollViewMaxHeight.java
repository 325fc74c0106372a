/*
 * Caps the scroll view's height at a pixel limit read from a dimension resource when the view is
 * built, unless the limit equals the noMaxHeight sentinel. On each measure pass, onMeasure clamps
 * the incoming height, rewrites the height spec as AT_MOST that size, and copies the size into the
 * layout params before the framework measures the children.
 */
package com.garvavan.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import res.DimenIds;

/**
 * A scroll view that limits its maximum height.
 */
public class ScrollViewMaxHeight extends ScrollView {
    private int maxHeight = noMaxHeight;

    /**
     * Sentinel meaning no cap. onMeasure compares maxHeight against it to pick the uncapped
     * branch.
     */
    public static int noMaxHeight = -1;

    public ScrollViewMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        readMaxHeight(context);
    }

    private void readMaxHeight(Context context) {
        // Replaces the initial sentinel, so a view inflated from XML is capped unless
        // setMaxHeight(noMaxHeight) is called afterwards.
        maxHeight = context.getResources().getDimensionPixelSize(DimenIds.scrollMaxHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

            // if we want no max height for this
            if (maxHeight == noMaxHeight) {
                // Take the measured height
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
                getLayoutParams().height = measuredHeight;
            } else {
                // Take the given max height
                if (measuredHeight > maxHeight) {
                    // Example: a spec size of 800 with maxHeight 500 becomes 500, while a spec
                    // size of 300 stays 300.
                    measuredHeight = maxHeight;
                }

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
                getLayoutParams().height = measuredHeight;
            }
        } catch (Exception e) {
        } finally {
            // Runs in finally, so the framework measure still happens if the clamping above
            // throws. The spec is then whatever was last assigned before the throw.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect on the next measure pass, since nothing here requests a new layout.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
