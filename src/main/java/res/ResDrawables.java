/*
 * Drawable ids for the zikr screen's radio on and off states and for its checked and unchecked
 * icons.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class ResDrawables {
	public static final int radioOn = R.drawable.zikr_radio_on;
	public static final int radioOff = R.drawable.zikr_radio_off;
	public static final int CHECKED_ICON = R.drawable.zikr_checked;
	public static final int UNCHECKED_ICON = R.drawable.zikr_unchecked;
}
