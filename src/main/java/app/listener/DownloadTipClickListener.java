/*
 * On click, shows a tip dialog whose sub-text is the download_tip string formatted with 10 and the
 * activity's downScore. The ok and quit buttons both get callbacks that only set the dialog's
 * dismissed flag when confirmed.
 */
package app.listener;

import android.view.View;
import android.widget.TextView;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;

public final class DownloadTipClickListener implements View.OnClickListener {
    public final OnlineFileActivity activity;

    public DownloadTipClickListener(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(View v) {
        final BaseDialog dlg = new BaseDialog(this.activity.context, R.layout.common_tip_toast, 320, 320, true);
        TextView contentSub = dlg.findViewById(R.id.ToastContentSub);
        // Format arguments are passed in order: the fixed 10 first, then downScore.
        String tipText = this.activity.getResources().getString(R.string.download_tip, 10, this.activity.downScore);
        contentSub.setText(tipText);
        dlg.bindClickActions(R.id.toast_ok, new DownloadTipOkCallback(dlg));
        dlg.bindClickActions(R.id.toast_quit, new DownloadTipCancelCallback(dlg));
        dlg.show();
    }
}
