/*
 * Runs on the UI thread after the online list request fails and sends empty message 2 to the
 * activity's handler, which decides what that means.
 */
package app.listener;

public final class OnlineListErrorRunnable implements Runnable {
    public final OnlineFileCallback callback;

    public OnlineListErrorRunnable(OnlineFileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.handler.sendEmptyMessage(2);
    }
}
