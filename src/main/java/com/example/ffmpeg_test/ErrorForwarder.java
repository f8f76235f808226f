/*
 * Passes MediaPlayer error codes (what, extra) unchanged to the player listener's onError.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class ErrorForwarder implements MediaPlayer.OnErrorListener {
    public final PlayerController.PlayerListener listener;

    public ErrorForwarder(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        listener.onError(what, extra);
        // Returning false reports the error as unhandled, and the platform then also calls the
        // completion listener.
        return false;
    }
}
