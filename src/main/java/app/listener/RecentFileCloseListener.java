/*
 * Click handler that closes the recent-files screen by finishing the activity passed to its
 * constructor.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;

public final class RecentFileCloseListener implements View.OnClickListener {
    public final RecentFileActivity activity;

    public RecentFileCloseListener(RecentFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
