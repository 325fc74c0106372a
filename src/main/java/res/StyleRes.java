/*
 * Style id of the theme used for bottom sheets.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class StyleRes {

	public static final int bottomSheetTheme = R.style.BottomSheetTheme;
}
