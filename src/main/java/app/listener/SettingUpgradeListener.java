/*
 * Dialog callback on the settings screen: confirming opens UpdateProActivity, and cancelling does
 * nothing.
 */
package app.listener;

import android.content.Intent;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.UpdateProActivity;

public final class SettingUpgradeListener implements BaseDialog.DialogActionCallback {

    public final SettingActivity activity;

    public SettingUpgradeListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // setClass makes an explicit intent, so it starts UpdateProActivity directly without
        // intent resolution.
        Intent intent = new Intent();
        intent.setClass(activity, UpdateProActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public final void onCancel() {
    }
}
