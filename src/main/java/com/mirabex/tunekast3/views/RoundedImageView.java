/*
 * Clips the image view's drawing to a rounded rectangle the size of the view. setRadius and
 * setCornersEnabled store the shape and invalidate, and onDraw rebuilds the clip path from them on
 * every draw before ImageView paints inside it.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mirabex.tunekast3.activities.utils.ColorChanger;

/**
 * An image view drawn clipped to a rounded rectangle; each corner can be left square.
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    private float radius = 0;
    /**
     * Order is top-left, top-right, bottom-right, bottom-left, the same as setCornersEnabled; all
     * four start rounded.
     */
    private boolean[] corners = {true, true, true, true};

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCornersEnabled(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        this.corners = new boolean[]{topLeft, topRight, bottomRight, bottomLeft};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset first so the path holds only this frame's rectangle; otherwise each draw would add
        // one more shape to it.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                ColorChanger.cornerRadii(radius, corners), Path.Direction.CW);
        // The save and restore pair ends the clip with this view's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
