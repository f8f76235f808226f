/*
 * Maps gestures on the home player to playback control. Horizontal swipes build a pending seek
 * shown in a toast, and a touch state change to 1 applies it. A single tap toggles the control
 * panel, and a long press toggles play and pause. The fragment's pendingSeek is the state shared
 * between onMove and onTouchStateChanged.
 */
package app.listener;

import android.view.View;

import app.cache.TipToast;
import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

public final class PlayerSeekListener implements SwipeTouchListener.SwipeCallback {
    public final HomeFragment fragment;

    public PlayerSeekListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMove(int deltaX, int deltaY) {
        // deltaX times 10 gives milliseconds. Below one whole second, that is |deltaX| < 100, the
        // pending seek is cleared; for example, 250 gives 2500 ms, shown as 2 seconds.
        if (deltaX * 10 / 1000 == 0) {
            this.fragment.pendingSeek = 0;
            return false;
        }
        this.fragment.pendingSeek = deltaX;
        String tip = "快进: " + fragment.pendingSeek * 10 / 1000 + "秒";
        if (deltaX < 0) {
            // A negative deltaX is negated for the text, so -250 shows as 2 seconds back.
            tip = "快退: " + this.fragment.pendingSeek * -10 / 1000 + "秒";
        }
        // The second line previews the target time: the current position plus the pending offset
        // in ms.
        tip += "\n" + AppUtil.formatTime(this.fragment.player.getPosition() + this.fragment.pendingSeek * 10, 0);
        TipToast.make(fragment.getActivity(), this.fragment.binding.ctrMaskViewToast).show(tip, 2000);
        return false;
    }

    @Override
    public final void onTouchStateChanged(int state) {
        // State 1 applies the pending seek once and then clears it, so a later state change cannot
        // repeat it.
        if (state == 1 && this.fragment.pendingSeek != 0) {
            PlayerController.getInstance().seekBy(this.fragment.pendingSeek * 10);
            this.fragment.pendingSeek = 0;
        }
    }

    @Override
    public final void onSingleTap() {
        if (this.fragment.binding.panelControlVideo.getVisibility() == View.INVISIBLE) {
            this.fragment.binding.panelControlVideo.setVisibility(View.VISIBLE);
            // Each show records its time, and the delayed hide acts only if that time is still
            // close to the one it was scheduled for.
            this.fragment.segmentStartMs = System.currentTimeMillis();
            this.fragment.uiHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    long s = fragment.segmentStartMs;
                    // Example: the panel is shown at 0, hidden by a tap, and shown again at 1500.
                    // The first hide runs at 2000 and finds |3500 − 2000| = 1500 ≥ 1000, so it
                    // leaves the panel alone; the second hide at 3500 closes it.
                    if (Math.abs((s + 2000) - System.currentTimeMillis()) < 1000) {
                        fragment.binding.panelControlVideo.setVisibility(View.INVISIBLE);
                    }
                }
            }, 2000);
            return;
        }
        this.fragment.binding.panelControlVideo.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onLongPress() {
        if (this.fragment.player.isPlaying()) {
            this.fragment.pausePlayback();
        } else {
            this.fragment.startPlayback(0);
        }
    }
}
