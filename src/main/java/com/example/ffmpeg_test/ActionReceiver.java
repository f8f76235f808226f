/*
 * Runnable that WaveLoadTask posts to the UI thread once the waveform is built; it recomputes the
 * home screen's segment index from the callback's playback index and then seeks the player to the
 * start of the current repeat range.
 */
package com.example.ffmpeg_test;

public final class ActionReceiver implements Runnable {
    public final PlayCallbackImpl callback;

    public ActionReceiver(PlayCallbackImpl callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback.homeFragment.isAlbumMode()) {
            return;
        }
        // The index is forced to 0 when abRepeatMode is 2 and albumPlayMode is 1; otherwise the
        // wave view finds the insert position for callback.index.
        callback.homeFragment.segmentIndex = callback.homeFragment.abRepeatMode == 2 && callback.homeFragment.albumPlayMode == 1 ? 0 : callback.homeFragment.binding.waveView.findInsertIndex(callback.index);
        // State 2 stops after the index update, so no seek happens.
        if (callback.state == 2) {
            return;
        }
        // In album mode with a non-empty segment list, the seek target comes from
        // seekToSegmentStart rather than repeatPosA.
        if (callback.homeFragment.albumMode && callback.homeFragment.abRepeatMode == 2 && callback.homeFragment.albumPlayMode == 1 && callback.homeFragment.segmentList != null && callback.homeFragment.segmentList.size() > 0) {
            int pos = callback.homeFragment.seekToSegmentStart();
            callback.homeFragment.player.seekTo(pos);
            return;
        }
        callback.homeFragment.refreshSegment();
        callback.homeFragment.player.seekTo(callback.homeFragment.repeatPosA);
    }
}
