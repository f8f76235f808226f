/*
 * On a successful result, reads the "downloadUrl" field from the JSON message and stores it in the
 * static HttpClient.DownloadConfig.downloadUrl, which all callers share.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpClient;

public final class DownloadUrlCallback implements Analytics.ResultCallback {
    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onFailure(int errCode, String message) {
    }

    @Override // com.example.ffmpeg_test.Util.Analytics.ResultCallback
    public final void onResult(int errCode, String message) {
        if (errCode == 0) {
            String value = Analytics.getJsonString(message, "downloadUrl");
            // A missing or empty field keeps the previous URL rather than clearing it.
            if (value != null && value.length() > 0) {
                HttpClient.DownloadConfig.downloadUrl = value;
            }
        }
    }
}
