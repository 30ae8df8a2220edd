package a6;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded-rectangle background factory used by feedback.lib.MfwTextDialog (radii in px).
 */
public class RoundRectDrawables {

    /**
     * A solid shape with the same radius on every corner.
     */
    public static GradientDrawable solid(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A solid shape with its own radius per corner: top left, top right, bottom right, bottom left.
     */
    public static GradientDrawable solidCorners(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable takes eight radii, an x and a y per corner, clockwise from top left;
        // repeating each value keeps every corner circular.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
