/*
 * Adapts MediaPlayer's completion callback to the player listener, calling its onCompletion each
 * time playback completes and dropping the MediaPlayer argument.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class CompletionForwarder implements MediaPlayer.OnCompletionListener {
    public final PlayerController.PlayerListener listener;

    public CompletionForwarder(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onCompletion();
    }
}
