/*
 * Attribute sets and indices for a FlowLayout view. Each int[] is the attribute list passed to
 * obtainStyledAttributes, and each int is an index into the TypedArray that call returns.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Styleables {
	public static final int[] FlowLayout = R.styleable.FlowLayout;
	public static final int FlowLayout_horizontalSpacing = R.styleable.FlowLayout_horizontalSpacing;
	public static final int FlowLayout_verticalSpacing = R.styleable.FlowLayout_verticalSpacing;
	public static final int FlowLayout_orientation = R.styleable.FlowLayout_orientation;
	public static final int FlowLayout_reverseLayout = R.styleable.FlowLayout_reverseLayout;
	/**
	 * Indices whose names start with FlowLayout_LayoutParams_ belong to this array and read
	 * per-child attributes, not the FlowLayout ones.
	 */
	public static final int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;
	public static final int FlowLayout_LayoutParams_horizontalSpacing = R.styleable.FlowLayout_LayoutParams_horizontalSpacing;
	public static final int FlowLayout_LayoutParams_verticalSpacing = R.styleable.FlowLayout_LayoutParams_verticalSpacing;
	public static final int FlowLayout_LayoutParams_wrapBefore = R.styleable.FlowLayout_LayoutParams_wrapBefore;
}
