package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

/**
 * Long-press handler on the about-me screen. Which branch runs depends on the last user name
 * stored in the settings store.
 */
public final class AboutMeLongClickListener implements View.OnLongClickListener {

    public final AboutMeFragment host;

    public AboutMeLongClickListener(AboutMeFragment host) {
        this.host = host;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // A null name skips the admin check and falls through to the toggle.
        String userName = SettingsStore.getInstance().getString("last_user_name");
        // Admin accounts open the user list; everyone else toggles the serial id view.
        if (userName != null && (userName.compareTo("first.admin@mail.example") == 0 || userName.compareTo("second.admin@mail.example") == 0)) {
            Intent intent = new Intent();
            intent.setClass(this.host.context, UserListActivity.class);
            this.host.startActivity(intent);
            // Returning false leaves the long press unconsumed.
            return false;
        }
        // Flips between GONE and VISIBLE; an INVISIBLE view counts as shown and becomes GONE.
        View serialIdView = this.host.rootView.findViewById(R.id.about_me_serial_id);
        int visibility;
        if (serialIdView.getVisibility() == View.GONE) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        serialIdView.setVisibility(visibility);
        return true;
    }
}
