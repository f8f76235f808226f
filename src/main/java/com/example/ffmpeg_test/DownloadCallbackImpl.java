/*
 * Handles the server reply to an online file download request. Code 0 starts an extra DownloadTask
 * when a picture URL exists, then the file download from path into info.savePath, and posts
 * HidePicDownloadRunnable to the UI thread. Any other code, or a failure, posts an error toast
 * carrying the returned text to the UI thread.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.Analytics;

public final class DownloadCallbackImpl implements Analytics.ResultCallback {
    public final OnlineFileDetailActivity activity;
    public final OnlineFileDetailActivity.DownloadInfo info;
    public final String path;

    public DownloadCallbackImpl(OnlineFileDetailActivity activity,
        OnlineFileDetailActivity.DownloadInfo info, String path) {
        this.activity = activity;
        this.info = info;
        this.path = path;
    }

    @Override
    public final void onResult(int code, String result) {
        // Only code 0 counts as success; for every other code the result string becomes the toast
        // text.
        if (code == 0) {
            // A null or empty picUrl skips the extra task, but the main download still starts.
            if (info.picUrl != null && info.picUrl.length() > 0) {
                activity.new DownloadTask(info.url, info.picUrl, null).start();
            }
            activity.new DownloadTask(
                    path, info.savePath, info.picSavePath
            ).start();
            activity.runOnUiThread(new HidePicDownloadRunnable(this));
        } else {
            activity.runOnUiThread(new DownloadErrorToast(this, result));
        }
    }

    @Override
    public final void onFailure(int code, String message) {
        activity.runOnUiThread(new DownloadErrorToastRunner(this, message));
    }
}
