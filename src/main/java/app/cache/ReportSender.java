package app.cache;

import android.os.Looper;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.CrashHandler;

/**
 * Tells the user, while the crash report is written and sent, that the app is about to close.
 */
public final class ReportSender extends Thread {
    public final CrashHandler handler;

    public ReportSender(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Toast needs a Looper on this new thread; loop() then keeps the thread alive so the toast
        // can show.
        Looper.prepare();
        Toast.makeText(handler.context, "程序出错，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
