/*
 * Layout resource id of the activity_names screen, as a constant.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Layouts {
	public static final int activity_names = R.layout.activity_names;
}
