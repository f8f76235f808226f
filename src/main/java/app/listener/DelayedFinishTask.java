package app.listener;

import com.example.ffmpeg_test.HomeActivity;

/**
 * Blocks its own thread, then finishes the activity, so it must run off the UI thread.
 */
public final class DelayedFinishTask implements Runnable {

    public final HomeActivity activity;

    public final int delayMinutes;

    public DelayedFinishTask(HomeActivity activity, int delayMinutes) {
        this.activity = activity;
        this.delayMinutes = delayMinutes;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean slept = true;
        try {
            // Minutes to milliseconds, for example 3 gives 180000.
            Thread.sleep(this.delayMinutes * 1000 * 60);
        } catch (InterruptedException e) {
            e.printStackTrace();
            slept = false;
        }
        // An interrupt cancels the finish.
        if (slept) {
            this.activity.finish();
        }
    }
}
