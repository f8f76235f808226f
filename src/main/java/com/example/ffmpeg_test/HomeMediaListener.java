/*
 * Player listener for the home screen whose only real behaviour is on playback completion. The
 * error and video-size callbacks only log, and onPrepared does nothing.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.util.Log;

public final class HomeMediaListener implements PlayerController.PlayerListener {
    public final HomeFragment homeFragment;

    public HomeMediaListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onCompletion() {
        // Completion is ignored while no file path is loaded.
        if (this.homeFragment.filePath != null) {
            Log.d("1234567", "play onCompletion");
            HomeFragment homeFragment = this.homeFragment;
            // Only when abRepeatMode is 2 and albumPlayMode is 1 does playback move on to the next
            // album item. Any other combination restarts the same player, so the current file
            // plays again.
            if (homeFragment.abRepeatMode == 2 && homeFragment.albumPlayMode == 1) {
                homeFragment.playNextAlbum(false);
            } else {
                // The buttons are put in the paused state, then switched straight back around
                // start(), so the net result is the pause button showing.
                homeFragment.binding.btnPlay.setVisibility(View.VISIBLE);
                homeFragment.binding.btnPause.setVisibility(View.INVISIBLE);
                this.homeFragment.player.start();
                this.homeFragment.binding.btnPlay.setVisibility(View.INVISIBLE);
                this.homeFragment.binding.btnPause.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onError(int what, int extra) {
        Log.d("12345", "media onError:" + what + "  " + extra);
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        Log.d("12345", "onVideoSizeChanged22222222: " + width + " " + height);
    }
}
