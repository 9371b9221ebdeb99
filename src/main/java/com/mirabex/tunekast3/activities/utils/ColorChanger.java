package com.mirabex.tunekast3.activities.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ColorChanger {
    /**
     * A solid drawable of the given colour whose corners (top left, top right, bottom right,
     * bottom left) are rounded by radius pixels where their flag is set.
     */
    public static Drawable buildRoundedDrawable(Context context, float radius, int color, boolean topLeft,
                                                boolean topRight, boolean bottomRight, boolean bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(cornerRadii(radius, topLeft, topRight, bottomRight, bottomLeft));
        return drawable;
    }

    /**
     * The eight radii (x and y of each corner, clockwise from top left) that Path and
     * GradientDrawable take.
     */
    public static float[] cornerRadii(float radius, boolean... corners) {
        // Each corner takes two slots, x radius then y radius, so corners[i / 2] maps slots 0-1 to
        // top left and slots 6-7 to bottom left. Radius 8 with only top left set gives
        // {8,8,0,0,0,0,0,0}. At least four flags are needed.
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            radii[i] = corners[i / 2] ? radius : 0;
        }
        return radii;
    }
}
