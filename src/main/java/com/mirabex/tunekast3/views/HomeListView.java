package com.mirabex.tunekast3.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The home list. A ListView takes the focus from its rows each time it lays them out, which would
 * make the podcast search field lose its focus (and its text) at every keystroke; here a row that
 * holds the focus keeps it.
 */
public class HomeListView extends ListView {
    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // When a row already holds the focus this reports success without moving it; only with no
        // focused row does the list take the focus.
        return getFocusedChild() != null || super.requestFocus(direction, previouslyFocusedRect);
    }
}
