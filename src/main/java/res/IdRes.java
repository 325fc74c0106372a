/*
 * View id of the container that holds the banner, as a constant.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class IdRes {

	public static final int bannerContainer = R.id.bannerContainer;
}
