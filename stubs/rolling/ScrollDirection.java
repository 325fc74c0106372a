// Stand-in for the RollingText library's ScrollDirection, not served here: only the members this app calls.
package rolling;

/**
 * The way a changed digit of a RollingTextView travels while it rolls.
 */
public enum ScrollDirection {
	SCROLL_UP,
	SCROLL_DOWN
}
