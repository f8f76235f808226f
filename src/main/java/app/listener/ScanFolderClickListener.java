/*
 * Shows the scan-folder dialog and binds its three buttons. The Baidu button checks two fixed
 * folders and saves whichever exist to last_scan_folder, joined by a newline when both do. The
 * manual button fills the shared ScanSettings instance and starts FileSelectorActivity for a
 * result with request code 1. The all button saves an empty folder and shows a fixed label. The
 * Baidu and all buttons also update tv_scan_file_list on the activity when that view is found.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialog.BaseDialog;
import app.dialog.SelectScanFileDialog;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;
import selector.ScanSettings;
import app.cache.BaseActivity;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ScanFolderClickListener implements View.OnClickListener {
    public final SelectScanFolderActivity activity;

    public ScanFolderClickListener(SelectScanFolderActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        SelectScanFileDialog dialog = new SelectScanFileDialog(this.activity);
        dialog.bindClickActions(R.id.btn_sel_baidu, new BaseDialog.DialogActionCallback() {
            @Override
            public final void onConfirm() {
                // returnCode starts at -1, becomes 0 if the first folder exists, and drops by one
                // if the second is missing. First only gives -1, second only gives -1, both give
                // 0, and neither gives -2.
                int returnCode = -1;
                String path = null;
                if (new File("/storage/emulated/0/BaiduNetdisk").exists()) {
                    path = "/storage/emulated/0/BaiduNetdisk";
                    returnCode = 0;
                }
                if (new File("/storage/emulated/0/Download/BaiduNetdisk").exists()) {
                    if (path != null) {
                        // With both folders, path holds both separated by a newline, and that text
                        // is saved and shown as it is.
                        path = "/storage/emulated/0/BaiduNetdisk\n/storage/emulated/0/Download/BaiduNetdisk";
                    } else {
                        path = "/storage/emulated/0/Download/BaiduNetdisk";
                    }
                } else {
                    returnCode--;
                }
                // Neither folder exists
                if (returnCode == -2) {
                    Toast.makeText(ScanFolderClickListener.this.activity.context, "本地没该文件夹", Toast.LENGTH_LONG).show();
                    return;
                }

                // The setting is saved before the view update, so it is written even if
                // tv_scan_file_list is not found.
                SettingsStore.getInstance().putString("last_scan_folder", path);

                TextView folderListView = ScanFolderClickListener.this.activity.findViewById(R.id.tv_scan_file_list);
                if (folderListView != null) {
                    // Scrolling lets a two-line path be read in a small view.
                    folderListView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    folderListView.setText(path);
                }
            }

            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onCancel() {
            }
        });
        dialog.bindClickActions(R.id.btn_sel_manu, new BaseDialog.DialogActionCallback() {
            @Override
            public final void onConfirm() {
                // Absolute external storage path with a trailing separator; it is handed to the
                // picker as LastScanFolder.
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                Reference<Context> c = new WeakReference<>(ScanFolderClickListener.this.activity);
                Reference<Fragment> f = new WeakReference<>(null);

                // These writes go to the static ScanSettingsHolder.INSTANCE, not to a new object.
                ScanSettings settings = ScanSettings.ScanSettingsHolder.INSTANCE;
                settings.extensions = new String[0];
                settings.minSize = String.valueOf(0);
                settings.recursive = false;
                settings.maxResults = 10;
                settings.selectMultiple = false;
                settings.defaultFolder = ScanSettings.DEFAULT_FOLDER;
                // Fields set twice keep their last value: 100 results at most, no recursion, the
                // nine audio and video extensions, multiple selection and request code 1.
                settings.maxResults = 100;
                settings.recursive = false;
                settings.extensions = new String[]{"mp3", "m4a", "ogg", "wav", "mp4", "flv", "avi", "mkv", "mov"};
                settings.selectMultiple = true;
                settings.requestCode = 1;

                // The activity is still strongly held by this listener, so get returns it here.
                Context context = c.get();
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, FileSelectorActivity.class);
                    if (dir != null && dir.length() > 0) {
                        intent.putExtra("LastScanFolder", dir);
                    }
                    // The fragment reference is always null here, so the picker is started from
                    // the activity, which must be an BaseActivity or the cast fails.
                    Fragment fragment = f.get();
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, settings.requestCode);
                    } else {
                        ((BaseActivity) context).startActivityForResult(intent, settings.requestCode);
                    }
                }

                // The toast shows after the picker is launched, and also when context was null and
                // nothing was launched.
                Toast.makeText(ScanFolderClickListener.this.activity.context, "点击文件夹选择", Toast.LENGTH_LONG).show();
            }

            @Override
            public final void onCancel() {
            }
        });
        dialog.bindClickActions(R.id.btn_sel_all, new BaseDialog.DialogActionCallback() {
            @Override
            public final void onConfirm() {
                // The label and the empty setting are written only when the view is found;
                // otherwise both are skipped.
                TextView v = ScanFolderClickListener.this.activity.findViewById(R.id.tv_scan_file_list);
                if (v != null) {
                    v.setText("全盘");
                    v.setMovementMethod(ScrollingMovementMethod.getInstance());

                    SettingsStore.getInstance().putString("last_scan_folder", "");
                }
            }

            @Override
            public final void onCancel() {
            }
        });
        // All three buttons are bound before the dialog is shown.
        dialog.show();
    }
}
