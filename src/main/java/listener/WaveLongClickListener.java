package listener;

import android.view.View;

/**
 * Takes the long press on the wave, so that it stays with the wave's own touch handling.
 */
public final class WaveLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        // Returning true marks the long press as handled, so the view does not go on to show a
        // context menu.
        return true;
    }
}
