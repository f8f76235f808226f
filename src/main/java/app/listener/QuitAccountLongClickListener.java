package app.listener;

import android.view.View;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * A long press on "log out" forgets the user and reloads the VIP state for this device.
 */
public final class QuitAccountLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    public QuitAccountLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Logged before the reset.
        Analytics.logEvent("quit_account", "");
        AboutMeFragment.resetAccount(owner, true);
        // Returning true consumes the press, so no click follows on release.
        return true;
    }
}
