package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Ignores both outcomes. Use it where a callback is required but no reaction is wanted.
 */
public final class NoOpCallback implements Analytics.ResultCallback {
    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int code, String message) {
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int code, String message) {
    }
}
