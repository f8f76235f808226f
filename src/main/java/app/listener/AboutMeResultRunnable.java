package app.listener;

import android.widget.Toast;

/** Shows the backend's refusal on the older about screen. */
public final class AboutMeResultRunnable implements Runnable {
    public final AboutMeCallback owner;
    public final String message;

    public AboutMeResultRunnable(AboutMeCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Shows the backend text as given; run this on the UI thread, as Toast requires.
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
