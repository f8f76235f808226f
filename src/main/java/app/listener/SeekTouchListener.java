package app.listener;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

/**
 * Swipes over the lyric mask seek the player, as swipes over the seek area do.
 */
public final class SeekTouchListener implements SwipeTouchListener.SwipeCallback {
    public final PlayerSeekListener seek;

    public SeekTouchListener(HomeFragment fragment) {
        // Wraps its own PlayerSeekListener and forwards every gesture except single taps.
        this.seek = new PlayerSeekListener(fragment);
    }

    @Override
    public final boolean onMove(int dx, int dy) {
        return seek.onMove(dx, dy);
    }

    @Override
    public final void onTouchStateChanged(int state) {
        seek.onTouchStateChanged(state);
    }

    /**
     * Single taps are not forwarded, so tapping the lyric mask does not seek.
     */
    @Override
    public final void onSingleTap() {
    }

    @Override
    public final void onLongPress() {
        seek.onLongPress();
    }
}
