/*
 * When run, makes one HttpClient.request call with the stored url and params. A result code of 0
 * is logged and passed to onResult with the body and message; any other code goes to onFailure
 * with that code and message.
 */
package com.example.ffmpeg_test.Service;

import android.util.Log;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpClient;

public final class HttpRequestTask implements Runnable {
    public final String url;
    public final String params;
    public final Analytics.ResultCallback callback;

    public HttpRequestTask(String url, String params, Analytics.ResultCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HttpClient.Result result = HttpClient.request(url, params);
        // The callback must not be null, because both branches call it.
        if (result.code == 0) {
            Log.d("mynetwork", "http request ret: " + result.message);
            callback.onResult(result.body, result.message);
        } else {
            callback.onFailure(result.code, result.message);
        }
    }
}
