package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service whose worker (RepeatTask) ticks the A-B and segment repeat check while a file plays.
 */
public class RepeatService extends Service {
    public final RepeatBinder binder = new RepeatBinder(this);

    public static final class RepeatBinder extends Binder {
        public final RepeatService service;
        public volatile boolean stopRequested = false;
        public Thread workerThread;

        public RepeatBinder(RepeatService service) {
            this.service = service;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onDestroy() {
        binder.stopRequested = true;
        super.onDestroy();
    }
}
