/*
 * Builds the waveform for an audio file and then hands off to playback. It decodes the file with
 * the fragment's wave decoder and loads the data, duration, lyric lines and lyric offset into the
 * wave view. It then initialises the segments, with fragment.active false throughout and set back
 * to true only on success. When a callback is given, ActionReceiver is posted to the UI thread to
 * realign the segment index and seek.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.LyricsParser;

import java.io.File;
import java.util.ArrayList;

import databinding.HomeBinding;

public final class WaveLoadTask implements Runnable {
    public final HomeFragment fragment;
    public final File file;
    public final int initSegmentCount;
    public final HomeFragment.PlayCallback callback;

    public WaveLoadTask(HomeFragment fragment, File file, int initSegmentCount, HomeFragment.PlayCallback callback) {
        this.fragment = fragment;
        this.file = file;
        this.initSegmentCount = initSegmentCount;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HomeFragment fragment = this.fragment;
        // If initSegments throws, active stays false, because that path returns before it is
        // reset.
        fragment.active = false;
        String path = file.getAbsolutePath();
        byte[] data = fragment.waveDecoder.sound(path);
        this.fragment.binding.waveView.setType(1);
        this.fragment.binding.waveView.setData(data);
        this.fragment.binding.waveView.setDuration(this.fragment.duration);
        HomeBinding binding = this.fragment.binding;
        WaveView waveView = binding.waveView;
        ArrayList<LyricsParser.LyricLine> lines = binding.textLyricView.getLines();
        int offset = this.fragment.lyricOffset;
        // Lines and offset are assigned before initSegments runs.
        waveView.presetSegments = lines;
        waveView.timeOffset = offset;
        try {
            this.fragment.binding.waveView.initSegments(this.initSegmentCount);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // postInvalidate schedules a redraw from any thread, unlike invalidate.
        this.fragment.binding.waveView.postInvalidate();
        this.fragment.active = true;
        HomeFragment.PlayCallback playCallback = this.callback;
        if (playCallback != null) {
            try {
                // The cast expects a PlayCallbackImpl; any other callback type throws, the error
                // is only logged, and no seek happens.
                PlayCallbackImpl impl = (PlayCallbackImpl) playCallback;
                impl.homeFragment.getActivity().runOnUiThread(
                        new ActionReceiver(impl)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
