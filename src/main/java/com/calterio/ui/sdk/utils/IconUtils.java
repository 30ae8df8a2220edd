/*
 * Helpers that tint, resize and place the drawables of TextViews and ImageViews. Tinting wraps and
 * mutates a drawable before setting an SRC_IN tint. Sizing sets a drawable's bounds in place.
 * Placing puts one drawable into a single compound slot chosen by gravity. The compound helpers
 * use the absolute drawables (left, top, right, bottom) first. They fall back to the relative ones
 * (start, top, end, bottom) only when all four absolute slots are empty, and write back through
 * the matching setter.
 */
package com.calterio.ui.sdk.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class IconUtils {
    public static void setCompoundDrawable(TextView textView, int res, int gravity) {
        // Padding -1 means the drawable padding is left unchanged.
        setCompoundDrawable(textView, ResourcesCompat.getDrawable(textView.getResources(), res, null), gravity, -1);
    }

    public static void sizeCompound(View view, int size) {
        sizeCompound(view, size, size);
    }

    public static void sizeSrc(View view, int size) {
        sizeSrc(view, size, size);
    }

    public static void tintBackground(View view, int color) {
        if (view != null) {
            view.setBackground(tintDrawable(view.getBackground(), color));
        }
    }

    public static void tintCompound(View view, int color) {
        if (view != null && (view instanceof TextView)) {
            TextView textView = (TextView) view;
            Drawable[] drawables = textView.getCompoundDrawables();
            // When all four absolute slots are empty, any drawables were set as relative ones, so
            // those are tinted and written back with the relative setter instead.
            if (drawables[0] == null && drawables[1] == null && drawables[2] == null && drawables[3] == null) {
                drawables = textView.getCompoundDrawablesRelative();
                for (int i = 0; i < 4; i++) {
                    drawables[i] = tintDrawable(drawables[i], color);
                }
                textView.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
                return;
            }
            for (int i2 = 0; i2 < 4; i2++) {
                drawables[i2] = tintDrawable(drawables[i2], color);
            }
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() gives the wrapped drawable its own state, so the tint does not carry over
            // to other drawables loaded from the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, color);
            // SRC_IN keeps the drawable's alpha shape and replaces its colours with the tint.
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
            return drawable;
        }
        return null;
    }

    public static void tintSrc(View view, int color) {
        if (view != null && (view instanceof ImageView)) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(tintDrawable(imageView.getDrawable(), color));
        }
    }

    public static void sizeCompound(View view, int width, int height) {
        if (view != null && (view instanceof TextView)) {
            TextView textView = (TextView) view;
            Drawable[] drawables = textView.getCompoundDrawables();
            // Same absolute-then-relative choice as in tintCompound. setCompoundDrawables uses
            // each drawable's current bounds, and sizeDrawable is what sets them.
            if (drawables[0] == null && drawables[1] == null && drawables[2] == null && drawables[3] == null) {
                drawables = textView.getCompoundDrawablesRelative();
                for (int i = 0; i < 4; i++) {
                    drawables[i] = sizeDrawable(drawables[i], width, height);
                }
                textView.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
                return;
            }
            for (int i2 = 0; i2 < 4; i2++) {
                drawables[i2] = sizeDrawable(drawables[i2], width, height);
            }
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    public static void sizeSrc(View view, int width, int height) {
        if (view != null && (view instanceof ImageView)) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(sizeDrawable(imageView.getDrawable(), width, height));
        }
    }

    public static void setCompoundDrawable(TextView textView, int res, int gravity, int padding) {
        setCompoundDrawable(textView, ResourcesCompat.getDrawable(textView.getResources(), res, null), gravity, padding);
    }

    public static void setCompoundDrawable(TextView textView, Drawable drawable, int gravity) {
        setCompoundDrawable(textView, drawable, gravity, -1);
    }

    public static void setCompoundDrawable(TextView textView, Drawable drawable, int gravity, int padding) {
        // Each case fills one slot with intrinsic bounds and clears the other three: 48 fills the
        // top, 80 the bottom, 8388611 the left and 8388613 the right. Any other value leaves the
        // compound drawables as they were.
        switch (gravity) {
            case 48:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case 80:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            case 8388611:
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 8388613:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
        }
        // A value of 0 or more sets the padding; -1 or lower keeps the current value.
        if (padding > -1) {
            textView.setCompoundDrawablePadding(padding);
        }
    }

    public static Drawable sizeDrawable(Drawable drawable, int width, int height) {
        if (drawable != null) {
            // The bounds are set on the passed drawable itself, and that same object is returned.
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }

}
