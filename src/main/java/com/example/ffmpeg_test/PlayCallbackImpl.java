package com.example.ffmpeg_test;

/**
 * What to do once a file's wave is loaded: go to the segment at index (a position in ms) and,
 * unless state is 2, seek there.
 */
public final class PlayCallbackImpl implements HomeFragment.PlayCallback {
    public final HomeFragment homeFragment;
    public final int index;
    public final int state;

    public PlayCallbackImpl(HomeFragment homeFragment, int index, int state) {
        this.homeFragment = homeFragment;
        this.index = index;
        this.state = state;
    }
}
