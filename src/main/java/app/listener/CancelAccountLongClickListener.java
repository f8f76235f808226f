/*
 * Handles a long press on the cancel-account control by logging an event and showing a
 * confirmation dialog. Confirming posts /cancelUser when a user name is stored, resets the
 * fragment's account and marks the dialog dismissed. The quit button only closes the dialog.
 */
package app.listener;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelAccountLongClickListener implements View.OnLongClickListener {
	public final AboutMeFragment fragment;

	public CancelAccountLongClickListener(final AboutMeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View v) {
		Analytics.logEvent("login_out", "cancel_user");
		// Each text view below is null-checked because the lookup in this 300 by 160 layout may
		// not find it.
		final BaseDialog dialog = new BaseDialog(this.fragment.getActivity(), R.layout.vip_tip_toast, 300, 160, false);
		TextView tv = dialog.findViewById(R.id.ToastContent);
		if (tv != null) {
			tv.setText("提示");
		}
		tv = dialog.findViewById(R.id.ToastContentSub);
		if (tv != null) {
			tv.setText("注销账号将删除账号所有信息");
		}

		tv = dialog.findViewById(R.id.toast_ok);
		if (tv != null) {
			tv.setText("确定");
			tv.setTextColor(Color.RED);
		}

		dialog.bindClickActions(R.id.toast_ok,
				new BaseDialog.DialogActionCallback() {
					@Override
					public final void onConfirm() {
						final String userName = SettingsStore.getInstance().getString("last_user_name");
						// With no stored name the server call is skipped, but the account is still
						// reset below.
						if (userName != null && userName.length() != 0) {
							JSONObject request = new JSONObject();
							try {
								request.put("uid", fragment.userId);
								request.put("email", userName);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							HttpClient.post("/cancelUser", request.toString(), new FeedbackCallback(fragment));
						}
						// Runs without waiting for the server, whose reply goes to
						// FeedbackCallback.
						AboutMeFragment.resetAccount(fragment, true);
						dialog.dismissed = true;
					}

					@Override
					public final void onCancel() {
					}
				});
		dialog.bindClickActions(R.id.toast_quit, new CloseDialogListener(dialog));
		dialog.show();
		// Returning true consumes the long press.
		return true;
	}
}
