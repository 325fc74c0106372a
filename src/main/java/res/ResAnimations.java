/*
 * Animation ids. enter and exit hold the same ids as AnimRes.openEnter and openExit, and
 * LIST_ANIMATION holds the zikr list layout animation.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class ResAnimations {
	public static final int enter = R.anim.open_enter;
	public static final int exit = R.anim.open_exit;
	public static final int LIST_ANIMATION = R.anim.zikr_list_layout;
}
