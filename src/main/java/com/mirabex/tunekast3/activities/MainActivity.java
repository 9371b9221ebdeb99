/*
 * Starts the app on the home list: onCreate reads every station from the stations file, builds the
 * VerticalUiController that owns the list's adapter, and shows the stored station or else the
 * first one. The activity keeps the shown station for UiManager and the cells, and runs the
 * carousel auto-scroll timer only between onResume and onPause.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.StationProfile;
import com.mirabex.tunekast3.verticalui.VerticalUiController;

import org.json.JSONException;

import java.io.IOException;

/**
 * The start: the home list of the current station from the stations file.
 */
public class MainActivity extends Activity {
    private final AudioServiceController audioServiceController = new AudioServiceController();
    private VerticalUiController verticalUiController;
    private StationProfile stationProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // An unreadable or malformed stations file stops the activity at once, since no list
            // can be built without stations.
            verticalUiController = new VerticalUiController(this, StationProfile.readAll(this));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Stations file " + StationProfile.STATIONS_FILE + " unreadable", e);
        }
        ((ListView) findViewById(R.id.home_list)).setAdapter(verticalUiController.getBlockFactory());
        showStation(verticalUiController.getChangeMultistationHelper().getCurrentStation(this));
    }

    public void showStation(StationProfile station) {
        // Stored before the adapter is told, so UiManager reads this station's fonts and colours
        // when the rebuilt rows are drawn; it stays null until the first call.
        stationProfile = station;
        verticalUiController.getBlockFactory().setStation(station);
    }

    @Override
    protected void onResume() {
        super.onResume();
        verticalUiController.startAutoScrollTimer();
    }

    @Override
    protected void onPause() {
        verticalUiController.cancelAutoScrollTimer();
        super.onPause();
    }

    public StationProfile getStationProfile() {
        return stationProfile;
    }

    public AudioServiceController getAudioServiceController() {
        return audioServiceController;
    }

    public VerticalUiController getVerticalUiController() {
        return verticalUiController;
    }
}
