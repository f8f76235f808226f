package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

public final class NoOpCallback implements Analytics.ResultCallback {
    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int i, String str) {
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int i, String str) {
    }
}
