/*
 * Colour ids for the zikr screen. accent and ACCENT hold the same id, so either name gives the
 * accent colour.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class ResColors {
	public static final int accent = R.color.accent;
	public static final int ACCENT = R.color.accent;
	public static final int SELECTED_CARD = R.color.zikr_selected_card;
	public static final int TEXT = R.color.zikr_text;
}
