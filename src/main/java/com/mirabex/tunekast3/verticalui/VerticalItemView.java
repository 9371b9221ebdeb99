package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.analytics.AnalyticsEvent;

/**
 * The base of the home list's cells. BlockFactory sets the controller, then calls initialize()
 * once after inflation, and clearBlockData() before it binds a reused cell to another row.
 */
public abstract class VerticalItemView extends RelativeLayout {
    protected VerticalUiController controller;
    protected VerticalItem data;
    protected AnalyticsEvent analyticsEvent;

    public VerticalItemView(Context context) {
        super(context);
    }

    public VerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before initialize(), which reads sizes through the controller.
     */
    public void setController(VerticalUiController controller) {
        this.controller = controller;
    }

    /**
     * Spaces the cell from its neighbours; subclasses look up their views after this.
     */
    public void initialize() {
        // The full gap goes left and right, and half of it above and below. Adjacent cells
        // therefore add up to one gap: 16 px gives 8 + 8. An odd gap loses a pixel, so 15 px gives
        // 7 + 7.
        int gap = controller.getCalculations().dimenInPixels(R.dimen.vui_row_gap);
        setPadding(gap, gap / 2, gap, gap / 2);
    }

    public void clearBlockData() {
        // Drops the previous row and its event before a recycled cell is bound to another row.
        data = null;
        analyticsEvent = null;
    }

    public VerticalItem getData() {
        return data;
    }

    public void setData(VerticalItem data) {
        this.data = data;
    }

    public void setAnalyticsEvent(AnalyticsEvent analyticsEvent) {
        this.analyticsEvent = analyticsEvent;
    }
}
