package com.ellalio.names;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.button.MaterialButton;

/**
 * Only the two-argument constructor exists, so this button can be created by layout inflation from
 * XML but not with a context alone in code.
 */
public class CustomMaterialButton extends MaterialButton {

    public CustomMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAnimation(Animation showAnimation) {

    }

    public void setHideAnimation(Animation hideAnimation) {

    }

    public void setImageDrawable(VectorDrawableCompat drawable) {

    }

    public void setImageResource(int resId) {

    }

    public void setColorNormalResId(int resId) {

    }

    public void setColorRippleResId(int resId) {

    }

    public void setColorPressedResId(int resId) {

    }

    public void show(boolean animate) {

    }

    public void hide(boolean animate) {

    }
}
