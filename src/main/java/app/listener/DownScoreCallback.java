/*
 * Stores the message of a successful result as the online-file activity's downScore and ignores
 * failures.
 */
package app.listener;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class DownScoreCallback implements Analytics.ResultCallback {
    public final OnlineFileActivity activity;

    public DownScoreCallback(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int errCode, String message) {
        // Any non-zero code leaves downScore unchanged.
        if (errCode == 0) {
            try {
                this.activity.downScore = Integer.parseInt(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int errCode, String message) {
    }
}
