/*
 * Shows the no-network vip tip dialog at most once per shared flag. The int array from
 * HomeAutoCheckRunnable is checked first and set to 1 after show, so later posts from the same
 * loop return at once. The OK and quit buttons get ToastOkListener and ToastQuitListener, each
 * given this runnable and the dialog.
 */
package app.listener;

import android.widget.TextView;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.R;

public final class VipTipRunnable implements Runnable {
    public final HomeAutoCheckRunnable owner;
    public final int[] shown;

    public VipTipRunnable(HomeAutoCheckRunnable owner, int[] shown) {
        this.owner = owner;
        this.shown = shown;
    }

    @Override
    public final void run() {
        if (shown[0] == 1) {
            return;
        }
        // The dialog uses the vip_tip_toast layout at 300 by 180, and each text view is
        // null-checked, so a layout missing one still shows.
        BaseDialog tipDialog = new BaseDialog(this.owner.fragment.getActivity(), R.layout.vip_tip_toast, 300, 180, true);
        TextView toastTitle = (TextView) tipDialog.findViewById(R.id.ToastContent);
        if (toastTitle != null) {
            toastTitle.setText("提示");
        }
        TextView toastContent = (TextView) tipDialog.findViewById(R.id.ToastContentSub);
        if (toastContent != null) {
            toastContent.setText("您已断开网络或者网络不佳，app需要联网判断vip");
        }
        TextView toastOkBtn = (TextView) tipDialog.findViewById(R.id.toast_ok);
        if (toastOkBtn != null) {
            toastOkBtn.setText("确定");
        }
        tipDialog.bindClickActions(R.id.toast_ok, new ToastOkListener(this, tipDialog));
        tipDialog.bindClickActions(R.id.toast_quit, new ToastQuitListener(this, tipDialog));
        tipDialog.show();
        // The flag is set only after show() returns, so if building the dialog throws, the next
        // post tries again.
        shown[0] = 1;
    }
}
