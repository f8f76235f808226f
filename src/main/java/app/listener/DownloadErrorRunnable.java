/*
 * Reports a failed download to the task's result callback with code 1 and a no-network message.
 * Nothing happens when the task has no callback.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

public final class DownloadErrorRunnable implements Runnable {
    public final DownloadTask holder;

    public DownloadErrorRunnable(DownloadTask task) {
        this.holder = task;
    }

    @Override
    public final void run() {
        Analytics.ResultCallback callback = holder.callback;
        if (callback != null) {
            callback.onResult(1, "error, no network!");
        }
    }
}
