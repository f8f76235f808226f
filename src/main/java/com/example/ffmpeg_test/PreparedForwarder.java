/*
 * Relays MediaPlayer's prepared event to the player listener's onPrepared, dropping the
 * MediaPlayer argument.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class PreparedForwarder implements MediaPlayer.OnPreparedListener {
    public final PlayerController.PlayerListener listener;

    public PreparedForwarder(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        listener.onPrepared();
    }
}
