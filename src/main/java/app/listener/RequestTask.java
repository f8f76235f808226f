package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Runnable form of Analytics.sendRequest that passes url and callback through unchanged.
 */
public final class RequestTask implements Runnable {

    public final Analytics.ResultCallback callback;

    public final String url;

    public RequestTask(String url, Analytics.ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Analytics.sendRequest(this.url, this.callback);
    }
}
