/*
 * Bound service that tracks listening time for one media file. onBind keeps the binding intent's
 * file_path extra, and the binder's startPlay starts a background thread that counts seconds.
 * Progress is written through SettingsStore.recordPlayback and announced as PlayerInfoAction
 * broadcasts, and onDestroy stops the counter. The service's filePath (set in onBind) and the
 * binder's filePath (set in startPlay) are separate fields, and onDestroy records against the
 * service's one.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.ffmpeg_test.Util.SettingsStore;

public class PlayerService extends Service {
    public String filePath;
    public PlayerBinder binder = new PlayerBinder(this);

    /**
     * The ticker thread uses playing as its loop condition, so clearing it ends the loop at the
     * next check.
     */
    public static final class PlayerBinder extends Binder {
        public Thread playThread;
        public PlayerService service;
        /**
         * startPlay does not reset this count, so a restarted play continues the previous cycle;
         * only the 61-second branch sets it back to 0.
         */
        public int playSeconds = 0;
        public String filePath;
        public boolean playing = false;
        public final Intent playIntent = new Intent("PlayerInfoAction");

        public PlayerBinder(PlayerService service) {
            this.service = service;
        }

        /**
         * Records state 1 when play starts, then starts a one-second ticker thread; calling it
         * again stops the earlier thread first.
         */
        public final void startPlay(String path) {
            if (playThread != null) {
                playThread.interrupt();
            }
            filePath = path;
            playing = true;
            SettingsStore.getInstance().recordPlayback(filePath, 1, false);
            playThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    while (playing) {
                        try {
                            Thread.sleep(1000);
                            playSeconds++;
                            // The multiple-of-61 test runs only when the count is not a multiple
                            // of 5. For example, seconds 5, 10 … 60 each broadcast play_time and
                            // record state 0 with false, and second 61 records with true and
                            // resets the count, so the pattern repeats every 61 seconds.
                            if (playSeconds % 5 == 0) {
                                playIntent.putExtra("play_time", 0);
                                service.sendBroadcast(playIntent);
                                SettingsStore.getInstance().recordPlayback(filePath, 0,false);
                            } else if (playSeconds % 61 == 0) {
                                SettingsStore.getInstance().recordPlayback(filePath, 0,true);
                                playSeconds = 0;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            });
            playThread.start();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        filePath = intent.getStringExtra("file_path");
        return binder;
    }

    public final Intent playerInfoIntent = new Intent("PlayerInfoAction");

    @Override
    public final void onDestroy() {
        // Records state 2 and broadcasts stop_time when the service goes away, and the ticker
        // stops with it.
        binder.playing = false;
        // The interrupt wakes the thread from its sleep, so it returns at once instead of
        // finishing the current second.
        if (binder.playThread != null) {
            binder.playThread.interrupt();
        }
        SettingsStore.getInstance().recordPlayback(filePath, 2, true);
        playerInfoIntent.putExtra("stop_time", 0);
        sendBroadcast(playerInfoIntent);
        super.onDestroy();
    }
}
