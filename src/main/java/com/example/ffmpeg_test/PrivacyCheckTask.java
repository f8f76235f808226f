package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

/**
 * Tells the backend, at each start after the first, which privacy consent this install gave.
 */
public final class PrivacyCheckTask implements Runnable {
    @Override
    public final void run() {
        Analytics.logEvent("privacy", "consent " + SettingsStore.getInstance().getInt("last_init_privacy", -1));
    }
}
