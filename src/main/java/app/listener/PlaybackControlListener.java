package app.listener;

import android.content.Intent;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.MyViewPager;

public final class PlaybackControlListener implements MyViewPager.RemoteControlListener {
    public final HomeFragment fragment;

    @Override
    public void onSwipeRight() {
        this.fragment.getContext().sendBroadcast(new Intent("PlayCtrolPrev"));
    }

    @Override
    public void onSwipeUp() {
    }

    @Override
    public void onSwipeLeft() {
        this.fragment.getContext().sendBroadcast(new Intent("PlayCtrolNext"));
    }

    @Override
    public void onTap() {
    }

    @Override
    public void onSwipeDown() {
    }

    public PlaybackControlListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
