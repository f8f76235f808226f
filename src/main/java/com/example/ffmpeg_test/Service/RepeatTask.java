package com.example.ffmpeg_test.Service;

import android.content.Intent;

/**
 * Every TICK_MS, until stopped, asks the player screen to check the repeat loop
 * (PlayerRepeatCheckAction with intent_extra_repeat_check 1).
 */
public final class RepeatTask implements Runnable {
    public static final int TICK_MS = 50;
    public final RepeatService.RepeatBinder binder;

    public RepeatTask(RepeatService.RepeatBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("PlayerRepeatCheckAction");
        intent.putExtra("intent_extra_repeat_check", 1);
        intent.setPackage(binder.service.getPackageName());
        while (!binder.stopRequested) {
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
            binder.service.sendBroadcast(intent);
        }
    }
}
