/*
 * Click handler for the settings screen's back control; it only finishes SettingActivity.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.SettingActivity;

public final class SettingBackClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.finish();
    }
}
