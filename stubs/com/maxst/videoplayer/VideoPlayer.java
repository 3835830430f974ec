package com.maxst.videoplayer;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for MAXST's video player (see README). It opens a video from the assets and keeps the
 * player's states: 0 nothing open, 1 ready, 2 playing, 3 paused. It decodes no frames: the texture
 * it is given keeps what it holds.
 */
public class VideoPlayer {
    private final Activity activity;
    private int state;

    public VideoPlayer(Activity activity) {
        this.activity = activity;
    }

    /** A file missing from the assets leaves the player with nothing open. */
    public void openVideo(String fileName) {
        try (InputStream video = activity.getAssets().open(fileName)) {
            state = 1;
        } catch (IOException e) {
            state = 0;
        }
    }

    public int getState() {
        return state;
    }

    public void start() {
        if (state != 0) state = 2;
    }

    public void pause() {
        if (state == 2) state = 3;
    }

    public void destroy() {
        state = 0;
    }

    /** The texture that the current frame is drawn into. */
    public void setTexture(int textureId) {
    }

    /** Draws the current frame into the texture while playing. */
    public void update() {
    }
}
