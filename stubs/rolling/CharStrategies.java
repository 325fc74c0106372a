// Stand-in for the RollingText library's CharStrategies, not served here: only the members this app calls.
package rolling;

/**
 * How a RollingTextView rolls its changed characters: every one in the same direction.
 */
public final class CharStrategies {
	public final ScrollDirection direction;

	private CharStrategies(ScrollDirection direction) {
		this.direction = direction;
	}

	public static CharStrategies forDirection(ScrollDirection direction) {
		return new CharStrategies(direction);
	}
}
