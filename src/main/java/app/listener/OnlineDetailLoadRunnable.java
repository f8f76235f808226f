/*
 * Wraps OnlineFileDetailActivity.loadData(activity, 0) in a Runnable so the load can be handed to
 * a thread or handler.
 */
package app.listener;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

public final class OnlineDetailLoadRunnable implements Runnable {
    public final OnlineFileDetailActivity activity;

    public OnlineDetailLoadRunnable(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        OnlineFileDetailActivity.loadData(this.activity, 0);
    }
}
