package app.listener;

import android.view.View;

/**
 * Never consumes a long press, so the view's default handling still runs.
 */
public final class NoOpLongClickListener implements View.OnLongClickListener {
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return false;
    }
}
