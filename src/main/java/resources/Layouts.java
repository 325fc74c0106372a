/*
 * Layout id of the names_row item, held as nameItem.
 */
package resources;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Layouts {
	public static final int nameItem = R.layout.names_row;
}
