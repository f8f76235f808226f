/*
 * Click handler that leaves lyric mode by finishing the LyricModeActivity it was constructed with;
 * no other state is touched.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class LyricCloseListener implements View.OnClickListener {

    public final LyricModeActivity activity;

    public LyricCloseListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
