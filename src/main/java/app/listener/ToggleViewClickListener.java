package app.listener;

import android.view.View;

public final class ToggleViewClickListener implements View.OnClickListener {
    public final View view;

    @Override
    public void onClick(View clicked) {
        // Any non-visible state, INVISIBLE included, becomes VISIBLE.
        this.view.setVisibility(this.view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public ToggleViewClickListener(View view) {
        this.view = view;
    }
}
