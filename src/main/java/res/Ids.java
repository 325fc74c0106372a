/*
 * View ids for one screen's layout: its root, the progress bar, the fast scroller, the recycler
 * view, the fab, the scroll-top button and the search bar.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Ids {
	public static final int root = R.id.root;
	public static final int progress_bar = R.id.progress_bar;
	public static final int fast_scroller = R.id.fast_scroller;
	public static final int recycler_view = R.id.recycler_view;
	public static final int fab = R.id.fab;
	public static final int scroll_top_button = R.id.scroll_top_button;
	public static final int search_bar = R.id.search_bar;
}
