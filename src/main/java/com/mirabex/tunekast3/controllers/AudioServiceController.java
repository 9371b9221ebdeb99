/*
 * Plays a URL on one of two separate MediaPlayer instances, one for radio and one for episodes, so
 * each can be started, paused and queried on its own.
 */
package com.mirabex.tunekast3.controllers;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the station's radio stream and podcast episodes, each on its own player.
 */
public class AudioServiceController {
    private final MediaPlayer radioPlayer = new MediaPlayer();
    private final MediaPlayer episodePlayer = new MediaPlayer();

    public void playRadio(String streamUrl) throws IOException {
        play(radioPlayer, streamUrl);
    }

    public void playEpisode(String episodeUrl) throws IOException {
        play(episodePlayer, episodeUrl);
    }

    private void play(MediaPlayer player, String url) throws IOException {
        // reset returns the player to its idle state, the only state in which setDataSource is
        // allowed, so a playing or paused player can take a new URL.
        player.reset();
        player.setDataSource(url);
        player.prepare();
        player.start();
    }

    public boolean isRadioPlaying() {
        return radioPlayer.isPlaying();
    }

    public boolean isEpisodePlaying() {
        return episodePlayer.isPlaying();
    }

    public void pauseRadio() {
        radioPlayer.pause();
    }

    public void pauseEpisode() {
        episodePlayer.pause();
    }
}
