/*
 * HTTP callback for the uid lookup: a reply body is handed to RemoteJsonLoaderTask on the
 * activity's UI thread, and failures are ignored.
 */
package app.listener;

import com.example.ffmpeg_test.RemoteJsonLoaderTask;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class FindUidCallback implements Analytics.ResultCallback {
    public final UserListActivity activity;

    public FindUidCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int resultCode, String message) {

    }

    @Override
    public final void onResult(int statusCode, String content) {
        // runOnUiThread moves the handling from the callback's thread onto the main thread.
        this.activity.runOnUiThread(new RemoteJsonLoaderTask(this, content));
    }
}
