package com.mirabex.tunekast3.ui;

/**
 * Names of the menu entries and analytics references that the home list opens.
 */
public class MenuActions {
    /**
     * Weather and traffic each pair a menu name with an analytics event reference. Podcasts has
     * only a menu name.
     */
    public static final String WEATHER_MENU_NAME = "weather";
    public static final String EVENT_WEATHER = "event_weather";
    public static final String TRAFFIC_NAME = "traffic";
    public static final String EVENT_TRAFFIC = "event_traffic";
    public static final String PODCAST_MENU_NAME = "podcasts";
}
