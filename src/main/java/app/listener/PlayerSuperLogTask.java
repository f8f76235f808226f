package app.listener;

import com.example.ffmpeg_test.Util.AppUtil;

/**
 * Appends one message to the superplayer log path.
 */
public final class PlayerSuperLogTask implements Runnable {

    public final String message;

    public PlayerSuperLogTask(String message) {
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppUtil.appendLog(this.message, AppUtil.getLogPath("superplayer"));
    }
}
