/*
 * Moves Analytics result callbacks for the upgrade screen onto its UI thread, wrapping each one in
 * a runnable that updates the activity.
 */
package app.listener;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class UpdateProCallback implements Analytics.ResultCallback {
    public final UpdateProActivity activity;

    public UpdateProCallback(UpdateProActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int state, String info) {
        // state and info are not passed on; the failure runnable receives only this callback.
        this.activity.runOnUiThread(new UpdateProMessageRunnable(this));
    }

    @Override
    public final void onResult(int state, String info) {
        this.activity.runOnUiThread(new UpdateProResultRunnable(this, state, info));
    }
}
