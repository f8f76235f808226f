package app.listener;

import android.view.View;

public final class ForceUpdateLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    @Override
    public boolean onLongClick(View view) {
        this.owner.loadLatestVersion(true);
        // Returning false does not consume the press, so a click listener on this view still
        // fires.
        return false;
    }

    public ForceUpdateLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }
}
