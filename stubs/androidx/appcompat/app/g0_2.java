// Stand-in for a minified AppCompat class, not served here: only the member this app names.
package androidx.appcompat.app;

/**
 * Named only by app.ui.support.ItemHolder, which nothing uses; the call it stands for is not known.
 */
public final class g0_2 {

	public static void a(Object item) {
	}
}
