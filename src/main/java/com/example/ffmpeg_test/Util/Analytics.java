package com.example.ffmpeg_test.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app tells the backend besides its requests (events, play statistics), the backend's
 * own requests for the AI parse and the user list, and readers of the answers' JSON.
 */
public final class Analytics {
    /** The answer of a backend request: code 0 and data, or the reason it failed. */
    public interface ResultCallback {
        void onResult(int code, String data);

        void onFailure(int code, String message);
    }

    public interface ApiProgressListener {
        void onProgress(int done);

        void onComplete();

        default void onTotalSize(int total) {
        }

        default void onError(int code) {
        }
    }

    public interface LoginCallback {
        void onUserName(String userName);

        void onExpireTime(long expireTime);
    }

    /** A card code's kind (2 points, else VIP time), what it gives and the backend's word. */
    public static final class CardInfo {
        public int type;
        public String description;
        public String message;
    }

    private static JSONObject who() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("uid", AppUtil.getUid());
        String userName = SettingsStore.getInstance().getString("last_user_name");
        if (userName.length() > 0) {
            body.put("userName", userName);
        }
        return body;
    }

    /** An event of the app, by category. */
    public static void logEvent(String category, String text) {
        reportEvent(category, text, null);
    }

    public static void reportEvent(String category, String text, ResultCallback callback) {
        try {
            JSONObject body = who();
            body.put("category", category);
            body.put("text", text);
            HttpClient.post("/event", body.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Play statistics. */
    public static void report(JSONObject statistics) {
        HttpClient.post("/playStatistic", statistics.toString(), null);
    }

    public static void requestAiParse(ResultCallback callback, String sentence) {
        try {
            JSONObject body = who();
            body.put("sentence", sentence);
            HttpClient.post("/aiParse", body.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The admin's list of users, of one platform ("" or "ios"). */
    public static void sendRequest(String type, ResultCallback callback) {
        try {
            JSONObject body = who();
            body.put("type", type);
            HttpClient.post("/getUserList", body.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The text under key, "" when the JSON or the key is missing. */
    public static String getJsonString(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** The number under key, -1 when the JSON or the key is missing. */
    public static long getJsonLong(String json, String key) {
        try {
            return new JSONObject(json).optLong(key, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /** null when the answer is no card. */
    public static CardInfo parseCardInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            CardInfo card = new CardInfo();
            card.type = object.getInt("type");
            card.description = object.optString("description", object.optString("des"));
            card.message = object.optString("message", object.optString("msg"));
            return card;
        } catch (Exception e) {
            return null;
        }
    }
}
