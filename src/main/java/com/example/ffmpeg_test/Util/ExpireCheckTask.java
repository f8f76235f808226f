package com.example.ffmpeg_test.Util;

import org.json.JSONObject;

/**
 * Asks the backend when this user's VIP time ends.
 */
public final class ExpireCheckTask {
    public final Callbacks.ExpireCallback callback;

    public ExpireCheckTask(Callbacks.ExpireCallback callback) {
        this.callback = callback;
    }

    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("uid", AppUtil.getUid());
            String userName = SettingsStore.getInstance().getString("last_user_name");
            // getString gives "" for an unset key, so userName is sent only after one was stored.
            if (userName.length() > 0) {
                body.put("userName", userName);
            }
            HttpClient.Result result = HttpClient.request("/getExpireTime", body.toString());
            // Both codes must be 0: code says the backend answered, body is the backend's own
            // code. Otherwise message holds the reason.
            if (result.code != 0 || result.body != 0) {
                callback.onError(result.message);
            } else {
                callback.onExpireTime(Analytics.getJsonLong(result.message, "expireTime"));
            }
        } catch (Exception e) {
            callback.onError(String.valueOf(e.getMessage()));
        }
    }
}
