/*
 * Syncs the screen to a time picked on the waveform: it sets the wave view's cursor, seeks the
 * player in milliseconds, refreshes the lyric and moves the seek bar. onStart and onStop are
 * empty.
 */
package com.example.ffmpeg_test;

public final class WaveSeekHandler implements WaveView.PlaybackListener {
    public final HomeFragment fragment;

    public WaveSeekHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgress(long time) {
        HomeFragment fragment = this.fragment;
        // The cast to int wraps for times above Integer.MAX_VALUE milliseconds, about 24.8 days.
        int progress = (int) time;
        fragment.binding.waveView.setCurrentTime(progress);
        fragment.binding.waveView.postInvalidate();
        fragment.player.seekToMillis(time);
        fragment.binding.waveView.postInvalidate();
        fragment.updateLyric();
        fragment.binding.seekBar.setProgress(progress);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
