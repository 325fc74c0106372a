/*
 * Holds one public int constant, itemId, fixed at compile time.
 */
package media;

public abstract class ItemIds {

	public static final  int itemId = 2131362228 ;
}
