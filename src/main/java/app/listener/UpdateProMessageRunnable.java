package app.listener;

/**
 * The upgrade plans could not be fetched: the handler shows the load error (message 2).
 */
public final class UpdateProMessageRunnable implements Runnable {
    public final UpdateProCallback owner;

    public UpdateProMessageRunnable(UpdateProCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The error is posted to the activity's handler as message 2, so it is shown on the
        // handler's thread and not from this runnable.
        owner.activity.handler.sendEmptyMessage(2);
    }
}
