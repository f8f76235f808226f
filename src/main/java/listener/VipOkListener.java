package listener;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.dialog.BaseDialog;

import com.example.ffmpeg_test.UpdateProActivity;

/**
 * OK on the VIP tip: opens the upgrade screen and closes the tip.
 */
public final class VipOkListener implements BaseDialog.DialogActionCallback {
    public final FragmentActivity activity;
    public final BaseDialog dialog;

    public VipOkListener(FragmentActivity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        this.activity.startActivity(new Intent(this.activity, UpdateProActivity.class));
        this.dialog.dismissed = true;
    }

    @Override
    public final void onCancel() {
    }
}
