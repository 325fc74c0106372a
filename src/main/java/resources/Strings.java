/*
 * String ids for the name, transliteration and meaning column headers and for the title of the
 * share chooser.
 */
package resources;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Strings {
	public static final int nameHeader = R.string.nameHeader;
	public static final int transliterationHeader = R.string.transliterationHeader;
	public static final int meaningHeader = R.string.meaningHeader;
	public static final int shareChooserTitle = R.string.shareChooserTitle;
}
