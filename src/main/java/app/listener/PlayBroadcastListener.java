/*
 * Click handler that sends the PlayCtrolPlay broadcast through the activity's context, exactly as
 * LyricPlayClickListener does; the effect is left to that action's registered receiver.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class PlayBroadcastListener implements View.OnClickListener {

    public final LyricModeActivity activity;

    public PlayBroadcastListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    /**
     * 切换播放状态
     *
     * @param v View
     */
    @Override
    public final void onClick(View v) {
        Intent ctlIntent = new Intent("PlayCtrolPlay");
        this.activity.context.sendBroadcast(ctlIntent);
    }
}
