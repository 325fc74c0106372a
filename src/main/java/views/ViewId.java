/*
 * Holds one public int constant, viewId, fixed at compile time.
 */
package views;

public abstract class ViewId {

	public static final  int viewId = 2131362596 ;
}
