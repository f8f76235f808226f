/*
 * Confirm starts UpdateProActivity from the given activity and then sets the dialog's dismissed
 * flag; cancel leaves both untouched.
 */
package app.listener;

import android.content.Intent;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.UpdateProActivity;
import android.app.Activity;

public final class UpgradeDialogCallback implements BaseDialog.DialogActionCallback {
    public final Activity activity;
    public final BaseDialog dialog;

    public UpgradeDialogCallback(Activity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {}

    @Override
    public final void onConfirm() {
        Intent intent = new Intent();
        intent.setClass(this.activity, UpdateProActivity.class);
        // The activity is started before the dismissed flag is set.
        this.activity.startActivity(intent);
        this.dialog.dismissed = true;
    }
}
