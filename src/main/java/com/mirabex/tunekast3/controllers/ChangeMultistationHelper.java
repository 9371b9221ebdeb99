package com.mirabex.tunekast3.controllers;

import android.content.Context;
import android.os.Handler;

import com.mirabex.tunekast3.activities.MainActivity;

import java.util.List;

/**
 * Switches the home list between the stations of the stations file.
 */
public class ChangeMultistationHelper {
    public static final String PREFERENCES = "stations";
    public static final String CURRENT_STATION = "current_station";

    private final MainActivity mainActivity;
    private final List<StationProfile> stations;

    public ChangeMultistationHelper(MainActivity mainActivity, List<StationProfile> stations) {
        this.mainActivity = mainActivity;
        this.stations = stations;
    }

    public boolean isMultistation() {
        // A file with zero or one station counts as single-station.
        return stations.size() > 1;
    }

    /**
     * The station stored as the current one, or the first of the file when none is stored.
     */
    public StationProfile getCurrentStation(Context context) {
        // With nothing stored, the default id is the first station's id. The station list must not
        // be empty, or get(0) throws.
        StationProfile current = find(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getInt(CURRENT_STATION, stations.get(0).getId()));
        // A stored id that is no longer in the file falls back to the first station.
        return current != null ? current : stations.get(0);
    }

    /**
     * Stores the station as the current one and reloads the home list with it on the handler.
     *
     * @throws NumberFormatException    when sid is not a number
     * @throws IllegalArgumentException when no station of the file has that id
     */
    public void ChangeStationTo(Context context, Handler handler, String sid) {
        // With duplicate ids, the first station in file order is the one used.
        StationProfile station = find(Integer.parseInt(sid));
        if (station == null) {
            throw new IllegalArgumentException("No station " + sid);
        }
        // apply() writes to disk later, but the in-memory value changes at once, so
        // getCurrentStation sees it immediately.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(CURRENT_STATION, station.getId()).apply();
        // showStation refreshes the list adapter, so it runs on the handler's thread rather than
        // on the caller's.
        handler.post(() -> mainActivity.showStation(station));
    }

    private StationProfile find(int id) {
        // This is a linear scan in file order. 0 also matches stations that have no "id" field.
        for (StationProfile station : stations) {
            if (station.getId() == id) {
                return station;
            }
        }
        return null;
    }
}
