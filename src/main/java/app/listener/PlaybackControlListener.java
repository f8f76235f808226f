package app.listener;

import android.content.Intent;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.MyViewPager;

/**
 * Maps pager swipes to playback broadcasts, right to previous and left to next. Up, down and play
 * are ignored.
 */
public final class PlaybackControlListener implements MyViewPager.RemoteControlListener {
    public final HomeFragment fragment;

    @Override
    public void swipeRight() {
        this.fragment.getContext().sendBroadcast(new Intent("PlayCtrolPrev"));
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeLeft() {
        this.fragment.getContext().sendBroadcast(new Intent("PlayCtrolNext"));
    }

    @Override
    public void play() {
    }

    @Override
    public void swipeDown() {
    }

    public PlaybackControlListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
