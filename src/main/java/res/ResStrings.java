/*
 * String ids for the zikr screen's input errors and its four tab titles: daily, names, rabbana and
 * custom. invalidNumber and INVALID_NUMBER hold the same id.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class ResStrings {
	public static final int invalidNumber = R.string.zikr_invalid_number;
	public static final int INVALID_NUMBER = R.string.zikr_invalid_number;
	public static final int EMPTY_INPUT = R.string.zikr_empty_input;
	public static final int tabDaily = R.string.zikr_tab_daily;
	public static final int tabNames = R.string.zikr_tab_names;
	public static final int tabRabbana = R.string.zikr_tab_rabbana;
	public static final int tabCustom = R.string.zikr_tab_custom;
}
