package app.listener;

import com.example.ffmpeg_test.Util.AppUtil;

/**
 * Writes to the same superplayer log as PlayerSuperLogTask.
 */
public final class PlayerSuperTraceTask implements Runnable {

    public final String message;

    public PlayerSuperTraceTask(String message) {
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppUtil.appendLog(this.message, AppUtil.getLogPath("superplayer"));
    }
}
