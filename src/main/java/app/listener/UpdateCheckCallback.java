package app.listener;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

/**
 * The answer to the about page's version check: the latest version is kept, and shown when it is
 * newer or when the check was forced.
 */
public final class UpdateCheckCallback implements Analytics.ResultCallback {
    public final AboutMeFragment outer;
    public final boolean forceUpdate;

    public UpdateCheckCallback(AboutMeFragment outer, boolean forceUpdate) {
        this.outer = outer;
        this.forceUpdate = forceUpdate;
    }

    /**
     * Failures keep the previously stored version and time.
     */
    @Override
    public void onFailure(int errCode, String httpResult) {
    }

    @Override
    public void onResult(int errCode, String httpResult) {
        String versionInfo = Analytics.getJsonString(httpResult, "version");
        // Stored even when the fragment is gone, so the latest version and the check time, in Unix
        // seconds, persist.
        SettingsStore.getInstance().putString("last_remote_version", versionInfo);
        SettingsStore.getInstance().putString("last_remote_version_time", "" + (System.currentTimeMillis() / 1000));
        // getActivity() is null once the fragment is detached, and then nothing is shown.
        if (outer.getActivity() != null) {
            outer.getActivity().runOnUiThread(new VersionCheckRunnable(this, versionInfo));
        }
    }
}
