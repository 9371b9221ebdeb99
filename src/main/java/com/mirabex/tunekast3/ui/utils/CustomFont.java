package com.mirabex.tunekast3.ui.utils;

import android.graphics.Typeface;

/**
 * A station font slot: a font family and the scale applied to text sizes drawn with it.
 */
public class CustomFont {
    private final String family;
    private final float scale;

    public CustomFont(String family, float scale) {
        this.family = family;
        this.scale = scale;
    }

    public Typeface getTypeface() {
        // Typeface.create uses normal style and falls back to the default family when the name is
        // not known.
        return Typeface.create(family, Typeface.NORMAL);
    }

    public float getScale() {
        return scale;
    }
}
