/*
 * Holds one public int constant, themeStyleId, fixed at compile time.
 */
package styles;

public abstract class ThemeStyle {

	public static final  int themeStyleId = 2132018367 ;
}
