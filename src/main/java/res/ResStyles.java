/*
 * Holds layout ids only. They cover the zikr activity, its reset, edit, selection, add and delete
 * sheets, and the layouts of a normal and a custom zikr list item.
 */
package res;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class ResStyles {
	public static final int zikrLayout = R.layout.activity_zikr;
	public static final int resetDialogLayout = R.layout.zikr_reset_sheet;
	public static final int editDialogLayout = R.layout.zikr_edit_sheet;
	public static final int selectionDialogLayout = R.layout.zikr_selection_sheet;
	public static final int ADD_DIALOG_LAYOUT = R.layout.zikr_add_sheet;
	public static final int DELETE_DIALOG_LAYOUT = R.layout.zikr_delete_sheet;
	public static final int ITEM_LAYOUT = R.layout.zikr_item;
	public static final int CUSTOM_ITEM_LAYOUT = R.layout.zikr_custom_item;
}
