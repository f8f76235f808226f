/*
 * Decodes a file's audio on whatever thread runs it and loads the samples into the main screen's
 * wave view, then sets its duration and seeds its segments from the lyric view's lines. Segments
 * are initialised at the given position and the view is redrawn. busy is false while the view is
 * rebuilt and true afterwards, and a non-null callback hands the remaining work to the UI thread
 * through WaveLoadedUiRunnable.
 */
package com.example.ffmpeg_test;

import main.MainViews;

import java.io.File;

public final class AudioLoadRunnable implements Runnable {
    public final MainActivity activity;
    public final File file;
    public final int position;
    public final MainActivity.LoadCallback callback;

    public AudioLoadRunnable(MainActivity activity, File file, int position, MainActivity.LoadCallback callback) {
        this.activity = activity;
        this.file = file;
        this.position = position;
        this.callback = callback;
    }

    public final void run() {
        this.activity.busy = false;
        byte[] pcm = this.activity.audioDecoder.sound(this.file.getAbsolutePath());
        this.activity.views.waveView.setType(1);
        this.activity.views.waveView.setData(pcm);
        this.activity.views.waveView.setDuration(this.activity.durationMs);

        MainViews views = this.activity.views;
        WaveView wave = views.waveView;
        wave.presetSegments = views.lyricView.getLines();
        // Presets come from the lyric lines with a zero offset; both must be set before
        // initSegments uses them.
        wave.timeOffset = 0;
        this.activity.views.waveView.initSegments(this.position);
        this.activity.views.waveView.postInvalidate();
        this.activity.busy = true;

        if (this.callback != null) {
            MainActivity.LoadCallback loadCallback = this.callback;
            // The cast means any non-null callback must be a MainActivity.WaveLoadCallback; any
            // other LoadCallback type throws ClassCastException here.
            final MainActivity.WaveLoadCallback wrapper = (MainActivity.WaveLoadCallback) loadCallback;
            wrapper.activity.runOnUiThread(new WaveLoadedUiRunnable(wrapper));
        }
    }
}
