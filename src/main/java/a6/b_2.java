package a6;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded-rectangle background factory used by feedback.lib.MfwTextDialog (radii in px).
 */
public class b_2 {

    /**
     * A solid shape with the same radius on every corner.
     */
    public static GradientDrawable a(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A solid shape with its own radius per corner: top left, top right, bottom right, bottom left.
     */
    public static GradientDrawable b(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable takes an x and a y radius per corner, in this corner order, so each
        // corner here is a circular arc.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
