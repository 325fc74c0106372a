/*
 * Colour resource ids for the dark button and the status bar.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Colors {
	public static final int dark_button = R.color.dark_button;
	public static final int status_bar = R.color.status_bar;
}
