/*
 * Sends an implicit broadcast with action "PlayCtrolPrev" through the lyric screen's context; any
 * receiver registered for that action handles it.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricPrevClickListener implements View.OnClickListener {
    public final LyricModeActivity activity;

    public LyricPrevClickListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("PlayCtrolPrev");
        this.activity.context.sendBroadcast(intent);
    }
}
