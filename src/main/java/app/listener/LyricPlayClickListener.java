/*
 * Click handler that sends the PlayCtrolPlay broadcast through the activity's context and leaves
 * the effect to whatever receiver handles that action.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricPlayClickListener implements View.OnClickListener {

    public final LyricModeActivity activity;

    public LyricPlayClickListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent ctlIntent = new Intent("PlayCtrolPlay");
        activity.context.sendBroadcast(ctlIntent);
    }
}
