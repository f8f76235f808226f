package app.listener;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class OnlineFileCallback2 implements Analytics.ResultCallback {

    public final OnlineFileDetailActivity activity;

    public OnlineFileCallback2(OnlineFileDetailActivity onlineFileDetailActivity) {
        this.activity = onlineFileDetailActivity;
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int i, String str) {
        this.activity.runOnUiThread(new HandlerPingTask(this));
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int i, String str) {
        this.activity.runOnUiThread(new ParseSongsRunnable(this, i, str));
    }
}
