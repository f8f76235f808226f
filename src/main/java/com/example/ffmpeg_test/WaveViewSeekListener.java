/*
 * Relays wave view drag progress. Each onProgress moves the wave cursor and seeks the player to
 * the same millisecond time, redrawing before and after the seek; start and stop are ignored.
 */
package com.example.ffmpeg_test;

public final class WaveViewSeekListener implements WaveView.PlaybackListener {
    public final MainActivity activity;

    public WaveViewSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    public final void onProgress(long time) {
        this.activity.views.waveView.setCurrentTime((int) time);
        this.activity.views.waveView.postInvalidate();
        this.activity.player.seekToMillis(time);
        this.activity.views.waveView.postInvalidate();
    }
}
