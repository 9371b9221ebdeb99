/*
 * Holds a carousel block's items and its pause_audio and captions settings, read once from the
 * block, plus two flags that record whether the radio or the episode was paused.
 */
package com.mirabex.tunekast3.verticalui;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A carousel block's items and settings, and which audio a tap on it paused.
 */
public class CarouselBlockData {
    private final JSONArray items;
    private final boolean pauseAudio;
    private final boolean showCaptions;
    private boolean radioWasPaused = false;
    private boolean episodeWasPaused = false;

    public CarouselBlockData(JSONObject block) {
        this.items = block.optJSONArray("items");
        this.pauseAudio = block.optBoolean("pause_audio");
        // Captions default to shown and pause_audio to off when the block leaves them out.
        this.showCaptions = block.optBoolean("captions", true);
    }

    public int getItemCount() {
        return items.length();
    }

    public JSONObject getItem(int position) {
        // An index outside the items yields null.
        return items.optJSONObject(position);
    }

    public boolean isPauseAudio() {
        return pauseAudio;
    }

    public boolean isShowCaptions() {
        return showCaptions;
    }

    public boolean isRadioWasPaused() {
        return radioWasPaused;
    }

    public void setRadioWasPaused(boolean radioWasPaused) {
        this.radioWasPaused = radioWasPaused;
    }

    public boolean isEpisodeWasPaused() {
        return episodeWasPaused;
    }

    public void setEpisodeWasPaused(boolean episodeWasPaused) {
        this.episodeWasPaused = episodeWasPaused;
    }
}
