/*
 * When the activity is not busy, it computes insertIndex from the wave view at the wrapper's
 * position, updates the views and loads filePath into the player; otherwise it does nothing.
 */
package com.example.ffmpeg_test;

public final class WaveLoadedUiRunnable implements Runnable {
    public final MainActivity.WaveLoadCallback wrapper;

    public WaveLoadedUiRunnable(MainActivity.WaveLoadCallback wrapper) {
        this.wrapper = wrapper;
    }

    public final void run() {
        if (!MainActivity.isBusy(this.wrapper.activity)) {
            this.wrapper.activity.insertIndex = this.wrapper.activity.views.waveView.findInsertIndex(this.wrapper.position);
            this.wrapper.activity.updateViews();
            this.wrapper.activity.player.load(this.wrapper.activity.filePath);
        }
    }
}
