package app.listener;

import android.widget.Toast;

/** Shows the older about screen's network failure. */
public final class AboutMeErrorRunnable implements Runnable {
    public final AboutMeCallback owner;
    public final String message;

    public AboutMeErrorRunnable(AboutMeCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // The message follows a fixed prefix; run this on the UI thread, as Toast requires.
        Toast.makeText(owner.activity, "网络或服务器错误: " + message, Toast.LENGTH_SHORT).show();
    }
}
