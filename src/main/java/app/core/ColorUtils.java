/*
 * Color helpers: darken converts an RGB color to hue, saturation and lightness, lowers the
 * lightness and converts back, while setBackgroundTint recolors a TextView's background drawable.
 * All three HSL components are kept in the range 0 to 1.
 */
package app.core;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public abstract class ColorUtils
{
	/**
	 * Example: pure red gives r=1, g=b=0, so max=1, min=0, l=0.5; since l is not above 0.5,
	 * s=d/(max+min)=1, and h=(0-0)/1+0=0, giving [0, 1, 0.5].
	 */
	private static float[] toHsl(int color)
	{
		float[] hsl = new float[3];

		float r = Color.red(color) / 255f;
		float g = Color.green(color) / 255f;
		float b = Color.blue(color) / 255f;

		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));

		float h, s, l = (max + min) / 2f;

		if(max == min)
		{
			h = s = 0f; // achromatic
		}
		else
		{
			float d = max - min;

			s = l > 0.5f ? d / (2f - max - min) : d / (max + min);

			if(max == r)
			{
				// Adding 6 when green is below blue keeps the hue non-negative; for magenta (1, 0,
				// 1) this gives (0-1)/1+6=5, then 5/6.
				h = (g - b) / d + (g < b ? 6f : 0f);
			}
			else if(max == g)
			{
				h = (b - r) / d + 2f;
			}
			else if(max == b)
			{
				h = (r - g) / d + 4f;
			}
			else
			{
				h = 0f;
			}

			h /= 6f;
		}

		hsl[0] = h;
		hsl[1] = s;
		hsl[2] = l;

		return hsl;
	}

	/**
	 * The factor removes an absolute amount of lightness, e.g. 0.1 takes l from 0.5 to 0.4; the
	 * result is clamped to 0..1, and alpha is lost because toRgb builds an opaque color.
	 */
	public static int darken(int color, Float factor)
	{
		float[] hsl = toHsl(color);

		hsl[2] -= factor;
		hsl[2] = Math.max(0f, Math.min(hsl[2], 1f));

		return toRgb(hsl);
	}

	private static int toRgb(float[] hsl)
	{
		float h = hsl[0];
		float s = hsl[1];
		float l = hsl[2];

		float r, g, b;

		if(s == 0f)
		{
			r = g = b = l; // achromatic
		}
		else
		{
			float q = l < 0.5f ? l * (1f + s) : l + s - l * s;

			float p = 2f * l - q;

			r = hueToRgb(p, q, h + 1f / 3f);
			g = hueToRgb(p, q, h);
			b = hueToRgb(p, q, h - 1f / 3f);
		}

		// Channels are truncated, not rounded: a gray with lightness 0.4 becomes 0.4*255=102 on
		// each channel.
		return Color.rgb((int) (r * 255f), (int) (g * 255f), (int) (b * 255f));
	}

	private static float hueToRgb(float p, float q, float t)
	{
		// Wraps t into 0..1, then reads the channel off the piecewise hue ramp: rising from p to
		// q, flat at q, falling back to p.
		if(t < 0f) t += 1f;

		if(t > 1f) t -= 1f;

		if(t < 1f / 6f)
		{
			return p + (q - p) * 6f * t;
		}
		else if(t < 1f / 2f)
		{
			return q;
		}
		else if(t < 2f / 3f)
		{
			return p + (q - p) * (2f / 3f - t) * 6f;
		}

		return p;
	}

	public static void setBackgroundTint(TextView tv, int color)
	{
		Drawable drawable = tv.getBackground();

		if(drawable != null)
		{
			// Set background tint
			drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		}
	}
}
