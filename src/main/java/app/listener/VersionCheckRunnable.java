/*
 * Compares a remote version string with the installed version name. When the remote one is newer
 * by at least 0.005, or an update is forced, it writes an upgrade prompt into the tv_update view.
 */
package app.listener;

import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;

public final class VersionCheckRunnable implements Runnable {
    public final UpdateCheckCallback callback;
    public final String version;

    public VersionCheckRunnable(UpdateCheckCallback callback, String version) {
        this.callback = callback;
        this.version = version;
    }

    @Override
    public final void run() {
        try {
            float remoteVer = Float.parseFloat(version);
            String local = AppUtil.getVersionName();
            // Without a local version name nothing is shown, even when an update is forced.
            if (local != null) {
                float localVer = Float.parseFloat(local);
                // Versions are compared as floats, so "1.10" parses to 1.1 and does not count as
                // newer than "1.9". By contrast, 1.25 against 1.2 differs by 0.05 and passes.
                if (remoteVer - localVer >= 0.005d || callback.forceUpdate) {
                    TextView tv = callback.outer.rootView.findViewById(R.id.tv_update);
                    tv.setText("发现新版本:" + version + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试");
                }
            }
        } catch (Exception e) {
            // A non-numeric version makes parseFloat throw, so the trace is printed and no text is
            // set.
            e.printStackTrace();
        }
    }
}
