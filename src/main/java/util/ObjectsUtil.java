/*
 * Builds one order-sensitive hash from any number of values.
 */
package util;

import java.util.Arrays;

public final class ObjectsUtil {

	public static int hash(Object... values) {
		// Null elements count as zero; a null array gives 0.
		return Arrays.hashCode(values);
	}
}
