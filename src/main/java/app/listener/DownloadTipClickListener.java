package app.listener;

import android.view.View;
import android.widget.TextView;

import app.cache.BaseActivity;
import app.dialog.BaseDialog;
import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;

/**
 * Shows a tip dialog about downloading, filled in with a count of 10 and the selected tab.
 */
public final class DownloadTipClickListener implements View.OnClickListener {
    public final OnlineFileActivity activity;

    public DownloadTipClickListener(OnlineFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(View v) {
        // These static reads are kept but never used. Removing them could change when class
        // initialisation happens.
        Object openActivities = BaseDialog.openActivities;
        OnlineFileActivity ofa = this.activity;
        int state = OnlineFileActivity.DEFAULT_TAB;
        BaseActivity context = ofa.context;
        final BaseDialog dlg = new BaseDialog(context, R.layout.common_tip_toast, 320, 320, true);
        View contentSub = dlg.findViewById(R.id.ToastContentSub);
        // The format arguments are the fixed number 10 and the selected tab. The order must match
        // the placeholders in download_tip.
        String tipText = this.activity.getResources().getString(R.string.download_tip, 10, this.activity.selectedTab);
        ((TextView)contentSub).setText(tipText);
        dlg.bindClickActions(R.id.toast_ok, new DownloadTipOkCallback(dlg));
        dlg.bindClickActions(R.id.toast_quit, new DownloadTipCancelCallback(dlg));
        dlg.show();
    }
}
