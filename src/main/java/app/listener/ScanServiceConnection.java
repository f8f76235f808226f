/*
 * Connection for binding ScanFileService. Once bound, it stores the binder on the activity and
 * starts a new thread that runs ScanTask with the chosen folder index and subdirectory flag.
 */
package app.listener;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Service.ScanFileService;
import com.example.ffmpeg_test.Service.ScanTask;

public final class ScanServiceConnection implements ServiceConnection {
    public final SelectScanFolderActivity activity;
    public final int index;
    public final boolean includeSubdirs;

    public ScanServiceConnection(SelectScanFolderActivity activity, int index, boolean includeSubdirs) {
        this.activity = activity;
        this.index = index;
        this.includeSubdirs = includeSubdirs;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works only for a service in the same process whose onBind returns a ScanBinder;
        // any other binder throws ClassCastException.
        ScanFileService.ScanBinder binder = (ScanFileService.ScanBinder) service;
        activity.scanBinder = binder;
        // Connection callbacks arrive on the main thread, so the scan runs on its own thread to
        // keep the UI responsive.
        Thread scanThread = new Thread(new ScanTask(binder, index, includeSubdirs));
        scanThread.start();
    }

    /**
     * Disconnection leaves activity.scanBinder set to the old binder.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
