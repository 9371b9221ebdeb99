package com.mirabex.tunekast3.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ellipsizing text view under the name the carousel and playlist cells use.
 */
public class AutoEllipsizedTextView extends EllipsizingTextView {
    /**
     * All three constructors pass straight to the parent, so each inflation path gets the end
     * ellipsis.
     */
    public AutoEllipsizedTextView(Context context) {
        super(context);
    }

    public AutoEllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoEllipsizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
