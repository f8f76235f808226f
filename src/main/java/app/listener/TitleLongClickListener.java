package app.listener;

import android.view.View;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/**
 * A long press on the settings title shows or hides the choice of the backend's network.
 */
public final class TitleLongClickListener implements View.OnLongClickListener {
    public final SettingActivity activity;

    public TitleLongClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        View panel = activity.findViewById(R.id.panel_net_url);
        // Each long press flips the panel. INVISIBLE also counts as hidden and becomes VISIBLE.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Consumes the press so no click follows.
        return true;
    }
}
