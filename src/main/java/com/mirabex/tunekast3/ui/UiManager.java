/*
 * Looks fonts and colours up in whichever station MainActivity last stored through showStation, so
 * answers follow station changes; before the first showStation there is no station to read.
 */
package com.mirabex.tunekast3.ui;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.ui.utils.CustomFont;

/**
 * Fonts and colours of the station that is shown now.
 */
public class UiManager {
    private final MainActivity mainActivity;

    public UiManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public CustomFont getCustomFont(int slot) {
        return mainActivity.getStationProfile().getFont(slot);
    }

    public int asColor(int id) {
        return mainActivity.getStationProfile().getColor(id);
    }
}
