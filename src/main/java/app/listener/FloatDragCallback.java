/*
 * Moves a floating window view by the swipe deltas and saves its position to settings. onMove and
 * onTouchStateChanged share one WindowManager.LayoutParams object, so the saved x and y are
 * whatever the drags have added up to.
 */
package app.listener;

import android.view.WindowManager;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

public final class FloatDragCallback implements SwipeTouchListener.SwipeCallback {
    public final HomeActivity activity;
    public final WindowManager.LayoutParams layoutParams;

    public FloatDragCallback(HomeActivity activity, WindowManager.LayoutParams layoutParams) {
        this.activity = activity;
        this.layoutParams = layoutParams;
    }

    @Override
    public final boolean onMove(int deltaX, int deltaY) {
        WindowManager.LayoutParams lp = this.layoutParams;
        lp.x += deltaX;
        lp.y += deltaY;
        // The params are edited in place and then applied to floatView through the activity's
        // window manager; without this call the window would not move.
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
        // Only state 1 saves, storing each coordinate as a string, so an x of -40 is saved as
        // "-40".
        if (state == 1) {
            SettingsStore.getInstance().putString("last_background_float_x", String.valueOf(this.layoutParams.x));
            SettingsStore.getInstance().putString("last_background_float_y", String.valueOf(this.layoutParams.y));
        }
    }
}
