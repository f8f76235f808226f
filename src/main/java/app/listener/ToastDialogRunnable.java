/*
 * Runnable that builds the common tip dialog on the fragment's activity, puts the message into
 * ToastContentSub and shows it. OK only marks the dialog dismissed. Quit gets a ToastQuitListener
 * with no dialog, so pressing it does nothing.
 */
package app.listener;

import android.widget.TextView;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.R;

public final class ToastDialogRunnable implements Runnable {
    public final TipCallback owner;
    public final String message;

    public ToastDialogRunnable(TipCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseDialog dialog = new BaseDialog(this.owner.host.fragment.getActivity(), R.layout.common_tip_toast, 320, 300, true);

        TextView textView = dialog.findViewById(R.id.ToastContentSub);
        textView.setText(this.message);

        dialog.bindClickActions(R.id.toast_ok, new ToastOkListener(dialog));
        dialog.bindClickActions(R.id.toast_quit, new ToastQuitListener());
        dialog.show();
    }
}
