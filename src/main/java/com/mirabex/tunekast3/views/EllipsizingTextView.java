package com.mirabex.tunekast3.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text is cut with an ellipsis at the end of its last line.
 */
public class EllipsizingTextView extends TextView {
    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor sets the ellipsis; the shorter ones chain here, so every way of
        // building the view gets it.
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
