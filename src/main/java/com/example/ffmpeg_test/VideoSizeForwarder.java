/*
 * Forwards each video size change reported by MediaPlayer to the player listener as width and
 * height, discarding the MediaPlayer argument.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class VideoSizeForwarder implements MediaPlayer.OnVideoSizeChangedListener {
    public final PlayerController.PlayerListener listener;

    public VideoSizeForwarder(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        listener.onVideoSizeChanged(width, height);
    }
}
