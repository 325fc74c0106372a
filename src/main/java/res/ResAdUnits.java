/*
 * Raw resource id of the zikr_click sound, held as clickSound.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class ResAdUnits {
	public static final int clickSound = R.raw.zikr_click;
}
