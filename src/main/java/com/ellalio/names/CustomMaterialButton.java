/*
 * Makes a MaterialButton usable like a floating action button. Callers can attach optional show
 * and hide animations, set icons through image-style setters that forward to the icon API, and set
 * colors from resource ids. The normal and pressed colors are kept in fields and rebuilt into one
 * background tint list whenever either one changes, so the two color setters can be called in any
 * order.
 */
package com.ellalio.names;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.button.MaterialButton;

public class CustomMaterialButton extends MaterialButton {

    /**
     * Both stay null until set; show and hide then only change visibility.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Resolved color ints, 0 until the matching setter runs, so a tint list built after only one
     * setter holds 0 for the other state.
     */
    private int colorNormal;
    private int colorPressed;

    public CustomMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setHideAnimation(Animation hideAnimation) {
        this.hideAnimation = hideAnimation;
    }

    public void setImageDrawable(VectorDrawableCompat drawable) {
        setIcon(drawable);
    }

    public void setImageResource(int resId) {
        setIconResource(resId);
    }

    public void setColorNormalResId(int resId) {
        colorNormal = ContextCompat.getColor(getContext(), resId);
        // The pressed state goes first because ColorStateList returns the first entry that
        // matches; the empty state set matches every state and so acts as the fallback.
        setBackgroundTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{colorPressed, colorNormal}));
    }

    public void setColorRippleResId(int resId) {
        setRippleColorResource(resId);
    }

    public void setColorPressedResId(int resId) {
        colorPressed = ContextCompat.getColor(getContext(), resId);
        setBackgroundTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{colorPressed, colorNormal}));
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        // Visibility is set before the animation starts, because a view that is not visible would
        // not show the animation.
        if (animate && showAnimation != null) {
            startAnimation(showAnimation);
        }
    }

    /**
     * INVISIBLE rather than GONE: a parent still draws a hidden child while its animation runs.
     */
    public void hide(boolean animate) {
        if (animate && hideAnimation != null) {
            startAnimation(hideAnimation);
        }
        setVisibility(INVISIBLE);
    }
}
