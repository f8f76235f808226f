package app.listener;

import android.view.View;

/**
 * Hides the target view, not the clicked one. GONE also frees its layout space.
 */
public final class HideViewClickListener implements View.OnClickListener {
    public final View view;

    @Override
    public void onClick(View clicked) {
        this.view.setVisibility(View.GONE);
    }

    public HideViewClickListener(View view) {
        this.view = view;
    }
}
