/*
 * Holds three public int constants, named first, second and third.
 */
package values;

public abstract class AttrIds {

	public static final  int firstAttr = 2130968626 ;

	public static final  int secondAttr = 2130969272 ;

	public static final  int thirdAttr = 2130969548 ;
}
