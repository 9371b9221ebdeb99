package com.mirabex.tunekast3.analytics;

import android.text.TextUtils;

/**
 * The analytics event of a home feed item; items without an event name send none.
 */
public class AnalyticsEvent {
    private final String analyticsEventName;

    public AnalyticsEvent(String analyticsEventName) {
        this.analyticsEventName = analyticsEventName;
    }

    public boolean supported() {
        // A null or empty name counts as unsupported. optString gives "" for a missing field, so
        // such items send no event.
        return !TextUtils.isEmpty(analyticsEventName);
    }

    public String getAnalyticsEventName() {
        return analyticsEventName;
    }
}
