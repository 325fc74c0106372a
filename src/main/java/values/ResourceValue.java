/*
 * Holds a single int constant named ID, with no other members.
 */
package values;

public abstract class ResourceValue {

	public static final int ID = 2130969616;
}
