package app.listener;

import android.view.View;

/**
 * A long press on the version asks the backend for the latest version and says what it found.
 */
public final class VersionLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    public VersionLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click is delivered after it.
        owner.loadLatestVersion(true);
        return true;
    }
}
