package app.listener;

public final class HandlerPingTask implements Runnable {

    public final OnlineFileCallback2 owner;

    public HandlerPingTask(OnlineFileCallback2 onlineFileCallback2) {
        this.owner = onlineFileCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        owner.activity.handler.sendEmptyMessage(2);
    }
}
