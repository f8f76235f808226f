package com.example.ffmpeg_test.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the app's backend: every request is a POST of the given body; the backend answers
 * {"code": n, "data": ...}, where code 0 means done and data is the answer (or the reason).
 */
public final class HttpClient {
    /** The backend's address unless the setting "server_base_url" names another. */
    public static final String DEFAULT_BASE_URL = "http://203.0.113.10:10210/";

    /** A finished request: code 0 when the backend answered, body its code, message its data. */
    public static final class Result {
        public int code;
        public int body;
        public String message;
    }

    public static final class DownloadConfig {
        public static String downloadUrl;
    }

    public static String getBaseUrl() {
        String base = SettingsStore.getInstance().getString("server_base_url");
        return base.isEmpty() ? DEFAULT_BASE_URL : base;
    }

    /** A path becomes an address on the backend. */
    public static String resolve(String url) {
        // Full addresses are used as they are, whatever the base.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // The leading slash is dropped because the default base ends with "/". For example,
        // "/getExpireTime" becomes DEFAULT_BASE_URL + "getExpireTime".
        return getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static Result request(String url, String body) {
        Result result = new Result();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            // Waits 10 s to connect and 20 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // A null body is sent as an empty POST.
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // A non-200 status returns at once with code set to the status, and the answer is not
            // read.
            if (status != HttpURLConnection.HTTP_OK) {
                result.code = status;
                result.message = "http " + status;
                return result;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
            // A missing "code" reads as -1, so such an answer never counts as done.
            result.body = answer.optInt("code", -1);
            Object data = answer.opt("data");
            // A missing or JSON-null data gives "", so message is never null here.
            result.message = data == null || data == JSONObject.NULL ? "" : data.toString();
        } catch (Exception e) {
            // -1 covers failures before an answer was parsed, such as a timeout or a body that is
            // not JSON.
            result.code = -1;
            result.message = String.valueOf(e.getMessage());
        }
        return result;
    }

    /** Sends on a thread of its own; the callback hears the backend's answer or the failure. */
    public static void post(String url, String body, Analytics.ResultCallback callback) {
        // The callback runs on this new thread, not on the caller's.
        new Thread(() -> {
            Result result = request(url, body);
            // The request is still sent when nobody listens.
            if (callback == null) {
                return;
            }
            // code 0 only means the backend answered; onResult still gets the backend's code to
            // check.
            if (result.code == 0) {
                callback.onResult(result.body, result.message);
            } else {
                callback.onFailure(result.code, result.message);
            }
        }).start();
    }
}
