/*
 * Applies one colour to a TextInputEditText's background tint and highlight, and on API 29 and
 * later to its cursor and selection handle drawables.
 */
package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Tints a text field in the accent colour: its underline, cursor, handles and selection.
 */
public abstract class TextInputHelper {
	public static void applyAccentColor(TextInputEditText editText, int color) {
		ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
		// Keeps the colour's RGB and sets alpha to 0x66, so the selection is a translucent accent.
		// For example, 0xFF1E88E5 becomes 0x661E88E5.
		editText.setHighlightColor((color & 0x00FFFFFF) | 0x66000000);
		// The cursor and handle getters exist only from Q, so older versions keep their default
		// cursor and handles.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			tint(editText.getTextCursorDrawable(), color);
			tint(editText.getTextSelectHandle(), color);
			tint(editText.getTextSelectHandleLeft(), color);
			tint(editText.getTextSelectHandleRight(), color);
		}
	}

	private static void tint(Drawable drawable, int color) {
		if (drawable != null) {
			drawable.setTint(color);
		}
	}
}
