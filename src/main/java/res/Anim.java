/*
 * Animation resource ids for show, hide and the list layout animation, as constants.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Anim {
	public static final int show = R.anim.show;
	public static final int hide = R.anim.hide;
	public static final int list_layout = R.anim.list_layout;
}
