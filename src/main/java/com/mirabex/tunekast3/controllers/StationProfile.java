package com.mirabex.tunekast3.controllers;

import android.content.Context;
import android.graphics.Color;

import com.mirabex.tunekast3.ui.utils.CustomFont;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One station of the stations file: its id, weather and traffic pages, colours by id, fonts by
 * slot and the blocks of its home list in order.
 */
public class StationProfile {
    public static final String STATIONS_FILE = "stations.json";

    private final JSONObject station;

    public StationProfile(JSONObject station) {
        this.station = station;
    }

    /**
     * Every station of the stations file in the app's assets, in file order.
     */
    public static List<StationProfile> readAll(Context context) throws IOException, JSONException {
        String text;
        try (InputStream in = context.getAssets().open(STATIONS_FILE)) {
            // The whole file is read into memory and decoded as UTF-8.
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // A top-level "stations" array of objects is required. Otherwise getJSONArray or
        // getJSONObject throws JSONException.
        JSONArray stations = new JSONObject(text).getJSONArray("stations");
        List<StationProfile> profiles = new ArrayList<>();
        for (int i = 0; i < stations.length(); i++) {
            profiles.add(new StationProfile(stations.getJSONObject(i)));
        }
        return profiles;
    }

    public int getId() {
        // optInt gives 0 when "id" is missing, so stations without ids all share id 0.
        return station.optInt("id");
    }

    public String getWeatherUrl() {
        return station.optString("weather_url");
    }

    public String getTrafficUrl() {
        return station.optString("traffic_url");
    }

    /**
     * Colours are written as "#RRGGBB" or "#AARRGGBB" under their id.
     */
    public int getColor(int id) {
        // The station must have a "colors" object with an entry for this id. An absent or
        // unparsable value makes Color.parseColor throw IllegalArgumentException.
        return Color.parseColor(station.optJSONObject("colors").optString(String.valueOf(id)));
    }

    public CustomFont getFont(int slot) {
        // "fonts" must exist and the slot must lie inside it. The scale is 1 when the font gives
        // none.
        JSONObject font = station.optJSONArray("fonts").optJSONObject(slot);
        return new CustomFont(font.optString("family"), (float) font.optDouble("scale", 1));
    }

    public JSONArray getBlocks() {
        // A station needs a "blocks" array before it can be shown in the list.
        return station.optJSONArray("blocks");
    }
}
