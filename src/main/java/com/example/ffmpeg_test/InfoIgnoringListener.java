/*
 * Info listener that returns false for every event, reporting each one as unhandled.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;

public final class InfoIgnoringListener implements MediaPlayer.OnInfoListener {
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
