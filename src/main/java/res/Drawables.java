/*
 * Drawable resource ids scroll_top_dark and fab_dark, held as constants.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Drawables {
	public static final int scroll_top_dark = R.drawable.scroll_top_dark;
	public static final int fab_dark = R.drawable.fab_dark;
}
