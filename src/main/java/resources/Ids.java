/*
 * View ids for a card that shows a name with its id, transliteration and meaning texts, plus two
 * badges and a share button.
 */
package resources;

import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

public abstract class Ids {
	public static final int idText = R.id.idText;
	public static final int transliterationText = R.id.transliterationText;
	public static final int meaningText = R.id.meaningText;
	public static final int card = R.id.card;
	public static final int otherBadge = R.id.otherBadge;
	public static final int firstBadge = R.id.firstBadge;
	public static final int nameText = R.id.nameText;
	public static final int shareButton = R.id.shareButton;
}
