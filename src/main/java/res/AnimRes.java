/*
 * Animation resource ids for the open enter, open exit and close exit transitions, as constants.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class AnimRes {

	public static final int openEnter = R.anim.open_enter;

	public static final int openExit = R.anim.open_exit;

	public static final int closeExit = R.anim.close_exit;
}
