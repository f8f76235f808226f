/*
 * Turns gestures on the player into playback actions: long press toggles play and pause, a tap
 * shows or hides the controls, and a horizontal move sets a pending seek in activity.seekOffset.
 * onMove only records the offset and shows a preview tip; onTouchStateChanged applies it on state
 * 1 and then clears it, so each gesture seeks once.
 */
package app.listener;

import android.view.View;
import app.cache.TipToast;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

public final class PlayerSeekCallback implements SwipeTouchListener.SwipeCallback {
    public final MainActivity activity;

    public PlayerSeekCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.example.ffmpeg_test.Util.SwipeTouchListener.SwipeCallback
    public final void onLongPress() {
        if (this.activity.player.isPlaying()) {
            this.activity.pausePlayback();
        } else {
            MainActivity.startPlayback(this.activity);
        }
    }

    @Override // com.example.ffmpeg_test.Util.SwipeTouchListener.SwipeCallback
    public final void onSingleTap() {
        if (this.activity.binding.controlsView.getVisibility() == View.INVISIBLE) {
            this.activity.binding.controlsView.setVisibility(View.VISIBLE);
            this.activity.lastTapTime = System.currentTimeMillis();
            // Example: a tap at 0 ms shows the controls, a tap at 1000 hides them and a tap at
            // 1500 shows them again; the first check at 2000 sees a gap of 1500 and leaves them
            // visible, and the second check at 3500 hides them.
            this.activity.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    // hide again only if no newer tap came in meanwhile
                    if (Math.abs((PlayerSeekCallback.this.activity.lastTapTime + 2000) - System.currentTimeMillis()) < 1000) {
                        PlayerSeekCallback.this.activity.binding.controlsView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 2000L);
            return;
        }
        this.activity.binding.controlsView.setVisibility(View.INVISIBLE);
    }

    @Override // com.example.ffmpeg_test.Util.SwipeTouchListener.SwipeCallback
    public final boolean onMove(int deltaX, int deltaY) {
        // Integer division treats any deltaX under 100 either way as no seek: 99 gives 990/1000 =
        // 0 and clears the offset, while 150 gives 1 second forward and -250 gives 2 seconds back.
        if ((deltaX * 10) / 1000 == 0) {
            this.activity.seekOffset = 0;
            return false;
        }
        this.activity.seekOffset = deltaX;
        String tip = "快进: " + ((this.activity.seekOffset * 10) / 1000) + "秒";
        if (deltaX < 0) {
            tip = "快退: " + ((this.activity.seekOffset * (-10)) / 1000) + "秒";
        }
        TipToast.make(this.activity, this.activity.binding.anchorView).show((tip + "\n") + String.format("%s", AppUtil.formatTime(this.activity.player.getPosition() + (this.activity.seekOffset * 10), 0)), 2000);
        return false;
    }

    @Override // com.example.ffmpeg_test.Util.SwipeTouchListener.SwipeCallback
    public final void onTouchStateChanged(int state) {
        if (state != 1 || this.activity.seekOffset == 0) {
            return;
        }
        // The player moves by seekOffset*10, the same amount the tip added to the position when
        // previewing.
        PlayerController.getInstance().seekBy(this.activity.seekOffset * 10);
        this.activity.seekOffset = 0;
    }
}
