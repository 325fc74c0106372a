/*
 * Three consecutive int constants, FIRST through THIRD, each one more than the last.
 */
package values;

public abstract class ResourceRange {

	public static final int FIRST = 2131166106;

	public static final int SECOND = 2131166107;

	public static final int THIRD = 2131166108;
}
