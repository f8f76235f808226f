/*
 * Logs a pre-payment event and shows a dialog asking the user to confirm a paid Pro upgrade.
 * Confirming sends a user without a stored login name to the login screen, and a logged-in user to
 * the charge screen with the pending tab and, when it exists, that choice's title and pay id. The
 * quit button goes to ToastQuitCallback.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class UpgradeConfirmClickListener implements View.OnClickListener {
    public final UpdateProActivity activity;

    public UpgradeConfirmClickListener(UpdateProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("beforePay", "" + activity.pendingTab);
        BaseDialog dialog = new BaseDialog(activity, R.layout.vip_tip_toast, 300, 180,true);
        // Each text view is checked for null, so a layout without one of these ids keeps working.
        TextView textView = dialog.findViewById(R.id.ToastContent);
        if (textView != null) textView.setText("提示");
        textView = dialog.findViewById(R.id.ToastContentSub);
        if (textView != null) textView.setText("您已知晓Pro权益并确定付费升级");
        textView = dialog.findViewById(R.id.toast_ok);
        if (textView != null) textView.setText("同意付费升级");
        dialog.bindClickActions(R.id.toast_ok, new BaseDialog.DialogActionCallback() {
            @Override
            public void onConfirm() {
                Intent intent;
                String login = SettingsStore.getInstance().getString("last_user_name");
                // A null or empty stored name counts as logged out. The user gets a toast and the
                // login screen, and no payment extras are sent.
                if (login == null || login.length() == 0) {
                    Toast.makeText(activity.context, "请先登录或注册", Toast.LENGTH_SHORT).show();
                    intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                } else {
                    intent = new Intent();
                    intent.setClass(activity, ChargeVipActivity.class);
                    intent.putExtra("intent_extra_update_pro_level", activity.pendingTab);

                    // Title and pay id are added only when pendingTab is below the list size.
                    // Otherwise the charge screen gets the level alone.
                    if (activity.pendingTab < activity.choices.size()) {
                        String level = activity.choices.get(activity.pendingTab).title;
                        String which = activity.choices.get(activity.pendingTab).payId;
                        intent.putExtra("intent_extra_update_pro_title", level);
                        intent.putExtra("intent_extra_update_pro_pay_id", which);
                    }
                }
                activity.startActivity(intent);
                // Marks the dialog dismissed after the next screen is started, on both paths.
                dialog.dismissed = true;
            }

            @Override
            public void onCancel() {}
        });
        dialog.bindClickActions(R.id.toast_quit, new ToastQuitCallback(dialog));
        dialog.show();
    }
}
