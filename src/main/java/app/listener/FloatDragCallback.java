package app.listener;

import android.view.WindowManager;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

/**
 * Moves the floating view by each drag delta and stores its position once the touch state becomes
 * 1.
 */
public final class FloatDragCallback implements SwipeTouchListener.SwipeCallback {
    public final HomeActivity activity;
    public final WindowManager.LayoutParams layoutParams;

    public FloatDragCallback(HomeActivity homeActivity, WindowManager.LayoutParams lp) {
        this.activity = homeActivity;
        this.layoutParams = lp;
    }

    @Override
    public final boolean onMove(int deltaX, int deltaY) {
        WindowManager.LayoutParams lp = this.layoutParams;
        // Deltas accumulate directly into the shared params, so the window follows the finger.
        lp.x += deltaX;
        lp.y += deltaY;
        this.activity.windowManager.updateViewLayout(this.activity.floatView, lp);
        return true;
    }

    @Override
    public final void onLongPress() {
    }

    @Override
    public final void onSingleTap() {
    }

    @Override
    public final void onTouchStateChanged(int state) {
        // State 1 is treated as the end of a drag; the position is saved then rather than on every
        // move.
        if (state == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.layoutParams.x);
            sb.append("");
            // Stored as strings, e.g. x 120 becomes "120".
            SettingsStore.getInstance().putString("last_background_float_x", sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.layoutParams.y);
            sb2.append("");
            SettingsStore.getInstance().putString("last_background_float_y", sb2.toString());
        }
    }
}
