package app.listener;

/**
 * Reports a failed detail load by sending message 2 to the activity's handler.
 */
public final class DetailLoadErrorRunnable implements Runnable {

    public final OnlineDetailCallback owner;

    public DetailLoadErrorRunnable(OnlineDetailCallback owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        owner.activity.handler.sendEmptyMessage(2);
    }
}
