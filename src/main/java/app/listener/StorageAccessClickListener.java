/*
 * Opens the full file list once storage access is granted. It always calls
 * MainActivity.beforeOpenFileList first. Without the write permission it asks for both read and
 * write and stops, and only with the permission does it start AllFileActivity with the activity's
 * container mode and album name.
 */
package app.listener;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.MainActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class StorageAccessClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StorageAccessClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.beforeOpenFileList(activity);
        boolean checkResult = true;
        String[] mPermissionList = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        try {
            // Only the write permission is checked, but both permissions are requested together.
            int res = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                // The request is answered later, so this click does not open the list. Request
                // code 0x01 marks the answer when it comes back.
                ActivityCompat.requestPermissions(activity, mPermissionList, 0x01);
                checkResult = false;
            }
        } catch (Exception e) {
            // A thrown check also stops the list from opening.
            checkResult = false;
            //捕获到程序的崩溃异常
            e.printStackTrace();
        }
        if (!checkResult) return;
        Intent intent = new Intent();
        intent.putExtra("PlayFileContainerMode", activity.playFileContainerMode);
        intent.putExtra("AlbumName", activity.albumName);
        intent.setClass(activity, AllFileActivity.class);
        activity.startActivity(intent);
    }
}
