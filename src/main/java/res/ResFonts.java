/*
 * Font resource ids for the zikr counter, the transliteration text and the Arabic text.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class ResFonts {
	public static final int counterFont = R.font.zikr_counter;
	public static final int transliterationFont = R.font.zikr_transliteration;
	public static final int arabicFont = R.font.zikr_arabic;
}
