/*
 * Receives the result of the bug-report post: success is ignored, and a failure is logged with the
 * response body.
 */
package com.example.ffmpeg_test.Util;

import android.util.Log;

public final class ReportBugCallback implements Analytics.ResultCallback {

    @Override
    public final void onResult(int code, String bodyStr) {
    }

    @Override
    public final void onFailure(int code, String bodyStr) {
        Log.e("12345", "httpRequest report bug err:" + bodyStr);
    }
}
