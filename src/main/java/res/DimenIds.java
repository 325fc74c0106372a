/*
 * Dimension resource ids for the zikr transliteration and Arabic text sizes and for the scroll
 * area's maximum height.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class DimenIds {
	public static final int transliterationSize = R.dimen.zikr_transliteration_size;
	public static final int arabicSize = R.dimen.zikr_arabic_size;
	public static final int scrollMaxHeight = R.dimen.zikr_scroll_max_height;
}
