/*
 * Lets the user move a TextView with swipe gestures: each move shifts its margins by the touch
 * delta, and a long press hides the view.
 */
package app.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SwipeTouchListener;

public final class DragMarginListener implements SwipeTouchListener.SwipeCallback {
    public final TextView view;

    public DragMarginListener(TextView view) {
        this.view = view;
    }

    @Override
    public final void onTouchStateChanged(int state) {

    }

    @Override
    public final boolean onMove(int deltaX, int deltaY) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Left and right margins change by the same amount, so the view shifts sideways without
        // changing width; bottomMargin moves opposite to deltaY.
        layoutParams.leftMargin += deltaX;
        layoutParams.rightMargin += deltaX;
        layoutParams.bottomMargin -= deltaY;

        // 调整高度
       if(deltaX < 0) {
           // Only leftward moves change the height, by a tenth of the distance: deltaX -20 adds 2
           // to the height after the implicit int cast.
           layoutParams.height -= deltaX * 0.1;
       }

        view.setLayoutParams(layoutParams);
        // true reports the move as handled.
        return true;
    }

    @Override
    public final void onSingleTap() {

    }

    @Override
    public final void onLongPress() {
        view.setVisibility(View.INVISIBLE);
    }
}
