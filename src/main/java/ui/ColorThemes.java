/*
 * Fixed palette of opaque ARGB accent colours. The static block fills a colour-to-object lookup
 * once, and indexOfColor searches from a colour back to its index.
 */
package ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The accent colours offered by the colour picker. The stored preference is an index into
 * colors; themes is keyed by the colour itself and answers null for a colour it does not hold.
 */
public abstract class ColorThemes {
    public static final int[] colors = {
            0xFFE53935, // red
            0xFFD81B60, // pink
            0xFF8E24AA, // purple
            0xFF3949AB, // indigo
            0xFF1E88E5, // blue, the default (index 4)
            0xFF00897B, // teal
            0xFF43A047, // green
            0xFFFB8C00, // orange
            0xFF6D4C41, // brown
    };

    public static final Map<Integer, ColorTheme> themes = new HashMap<>();

    static {
        for (int color : colors) {
            // Every colour is a distinct key, so the map ends with exactly one ColorTheme per
            // palette entry, nine in all.
            themes.put(color, new ColorTheme(color));
        }
    }

    /**
     * The index of color in colors; a colour not offered gives the default index 4.
     */
    public static int indexOfColor(int color) {
        // Linear search over the nine entries. For example, 0xFF43A047 gives 6, while 0xFF000000
        // is not offered and gives 4.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return 4;
    }
}
