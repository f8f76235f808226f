package app.listener;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Answer to a VIP code exchange: the card it granted, or the failure, goes to callback on the
 * UI thread.
 */
public final class DownloadTask implements Analytics.ResultCallback {
    public final UpdateProActivity activity;
    public final Analytics.ResultCallback callback;

    public DownloadTask(UpdateProActivity activity, Analytics.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onResult(int code, String message) {
        // Both paths go through runOnUiThread, so the runnables always run on the UI thread.
        activity.runOnUiThread(new CardInfoTask(this, code, message));
    }

    @Override
    public final void onFailure(int code, String message) {
        // A failure's code and message are dropped; DownloadErrorRunnable gets only this task.
        activity.runOnUiThread(new DownloadErrorRunnable(this));
    }
}
