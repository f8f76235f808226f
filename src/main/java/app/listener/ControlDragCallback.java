/*
 * Drags the main activity's control bar by turning each swipe delta into margin changes on its
 * layout params; only movement is handled, and long press, tap and touch-state events do nothing.
 */
package app.listener;

import android.view.ViewGroup;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

public final class ControlDragCallback implements SwipeTouchListener.SwipeCallback {
    public final MainActivity activity;

    public ControlDragCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.example.ffmpeg_test.Util.SwipeTouchListener.SwipeCallback
    public final void onLongPress() {
    }

    @Override // com.example.ffmpeg_test.Util.SwipeTouchListener.SwipeCallback
    public final boolean onMove(int deltaX, int deltaY) {
        // The cast needs the bar's parent to give it margin-style layout params; the same params
        // object is edited and then set back.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.activity.binding.controlBar.getLayoutParams();
        // One horizontal margin grows by what the other loses, so the bar keeps its width while
        // moving.
        marginLayoutParams.leftMargin += deltaX;
        marginLayoutParams.rightMargin -= deltaX;
        // A positive deltaY lowers the bar: a deltaY of 20 cuts bottomMargin by 20.
        marginLayoutParams.bottomMargin -= deltaY;
        // Setting the params again is what makes the view lay out with the new margins.
        this.activity.binding.controlBar.setLayoutParams(marginLayoutParams);
        return true;
    }

    @Override // com.example.ffmpeg_test.Util.SwipeTouchListener.SwipeCallback
    public final void onSingleTap() {
    }

    @Override // com.example.ffmpeg_test.Util.SwipeTouchListener.SwipeCallback
    public final void onTouchStateChanged(int state) {
    }
}
