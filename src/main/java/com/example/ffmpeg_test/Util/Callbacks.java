package com.example.ffmpeg_test.Util;

public final class Callbacks {
    /** The VIP expiry time the backend holds for this user (epoch seconds), or why it is unknown. */
    public interface ExpireCallback {
        void onExpireTime(long expireTime);

        void onError(String error);
    }
}
