/*
 * Returns a list's last valid index, which is -1 for an empty list.
 */
package app.util;

import java.util.List;

public final class ListUtils {

	public static int lastIndex(List list) {
		return list.size() - 1;
	}
}
