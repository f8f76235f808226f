package app.listener;

import com.example.ffmpeg_test.HomeActivity;

public final class DelayedFinishTask implements Runnable {

    public final HomeActivity activity;

    public final int delayMinutes;

    public DelayedFinishTask(HomeActivity homeActivity, int i) {
        this.activity = homeActivity;
        this.delayMinutes = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z = true;
        try {
            Thread.sleep(this.delayMinutes * 1000 * 60);
        } catch (InterruptedException e) {
            e.printStackTrace();
            z = false;
        }
        if (z) {
            this.activity.finish();
        }
    }
}
