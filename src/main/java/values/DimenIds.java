/*
 * Holds two public int constants, firstDimen and secondDimen, both fixed.
 */
package values;

public abstract class DimenIds {

	public static final  int firstDimen = 2131166009 ;

	public static final  int secondDimen = 2131166010 ;
}
