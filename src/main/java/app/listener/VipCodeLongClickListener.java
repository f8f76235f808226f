package app.listener;

import android.view.View;
import android.widget.TextView;

import app.dialog.BaseDialog;
import app.cache.VipCodeCoder;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;

public final class VipCodeLongClickListener implements View.OnLongClickListener {

    public final AboutMeFragment fragment;

    public VipCodeLongClickListener(AboutMeFragment aboutMeFragment) {
        this.fragment = aboutMeFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // Builds the tip dialog. Each text view below is filled only if the layout contains it.
        BaseDialog baseDialog = new BaseDialog(this.fragment.getActivity(), R.layout.vip_tip_toast, 300, 180, false);
        TextView textView = (TextView) baseDialog.findViewById(R.id.ToastContent);
        if (textView != null) {
            textView.setText("提示");
        }
        TextView textView2 = (TextView) baseDialog.findViewById(R.id.ToastContentSub);
        if (textView2 != null) {
            String str = this.fragment.userId;
            // Only the last five characters of userId are encoded, so userId needs at least five
            // characters or substring throws.
            final String code = VipCodeCoder.encode(str.substring(str.length() - 5));
            textView2.setText("请将下面代码发给客服处理:\n\n" + code);
            // The same code shown to the user is also logged.
            Analytics.logEvent("crack_me", "show_vip_code:" + code);
        }
        TextView textView3 = (TextView) baseDialog.findViewById(R.id.toast_ok);
        if (textView3 != null) {
            textView3.setText("确定");
        }
        baseDialog.bindClickActions(R.id.toast_ok, new DialogDismissCallback(baseDialog));
        baseDialog.bindClickActions(R.id.toast_quit, new CloseDialogListener(baseDialog));
        baseDialog.show();
        // Returning true consumes the long press, so no click follows.
        return true;
    }
}
