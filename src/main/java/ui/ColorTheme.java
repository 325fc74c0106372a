/*
 * Immutable holder for one ARGB colour value; ColorThemes builds one per palette entry.
 */
package ui;

/**
 * One accent colour the user can pick for the main screen.
 */
public class ColorTheme {
    public final int color;

    public ColorTheme(int color) {
        this.color = color;
    }
}
