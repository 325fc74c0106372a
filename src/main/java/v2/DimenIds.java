package v2;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class DimenIds {
	public static final int scrollMaxHeight = R.dimen.zikr_scroll_max_height;
}
