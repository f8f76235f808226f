package com.example.ffmpeg_test.Util;

/**
 * Runs an expiry check on the thread it is given to.
 */
public final class TaskRunnable implements Runnable {
    public final ExpireCheckTask task;

    public TaskRunnable(ExpireCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The callback runs on whichever thread runs this.
        task.run();
    }
}
