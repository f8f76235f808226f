/*
 * Opens a VIP code exchange dialog and sends its two server requests: the check button posts a
 * check request, and the toast_ok action posts an exchange request. Both build the same JSON body
 * from the activity's userId, the stored user name and the entered code. Each is limited to one
 * request per 15 seconds by its own timestamp on the activity, startTime for checks and endTime
 * for exchanges. A successful check makes toast_ok visible; a successful exchange sets the
 * dialog's dismissed flag and broadcasts "ActionPayResult".
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.BaseActivity;
import app.dialog.BaseDialog;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class VipExchangeClickListener implements View.OnClickListener {
    public final UpdateProActivity activity;

    /**
     * Holds the dialog and the two views it reads and writes; onClick below creates a new one for
     * each dialog.
     */
    public class CheckExchangeClickListener implements View.OnClickListener {
        private final BaseDialog dialog;
        private final TextView textView;
        private final EditText editText;

        CheckExchangeClickListener(BaseDialog baseDialog, TextView textView, EditText editText) {
            this.dialog = baseDialog;
            this.textView = textView;
            this.editText = editText;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            String obj = editText.getEditableText().toString();
            // An empty code stops here, before logging, the rate limit or any timestamp update.
            if (obj.length() == 0) {
                Toast.makeText(VipExchangeClickListener.this.activity, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Analytics.logEvent("exchange", "check, code: " + obj);
            UpdateProActivity updif = VipExchangeClickListener.this.activity;
            // Both paths copy the server message into the result text view; setText with a null
            // message just shows empty text.
            Analytics.ResultCallback resultTextCallback2 = new Analytics.ResultCallback() {

                @Override
                public final void onFailure(int errCode, String message) {
                    textView.setText(message);
                    if (message != null && message.length() > 0) {
                        Toast.makeText(VipExchangeClickListener.this.activity, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public final void onResult(int errCode, String message) {
                    textView.setText(message);
                    // Only code 0 reveals toast_ok, the view bound below to send the exchange
                    // request.
                    if (errCode == 0) {
                        dialog.findViewById(R.id.toast_ok).setVisibility(View.VISIBLE);
                    }
                    if (message != null && message.length() > 0) {
                        Toast.makeText(VipExchangeClickListener.this.activity, message, Toast.LENGTH_SHORT).show();
                    }
                }
            };

            int defaultVal = UpdateProActivity.DEFAULT_LEVEL;
            UpdateProActivity updifd = updif;
            // Times are whole seconds: a check at 100 blocks further checks until 115, since 110 -
            // 100 = 10 is under 15.
            long currentTime = System.currentTimeMillis() / 1000;
            // at most one check request every 15 seconds
            if (currentTime - updifd.startTime < 15) {
                Toast.makeText(updifd, "慢一点，手速太快了", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject uploadData = new JSONObject();
            try {
                uploadData.put("uid", updifd.userId);
                String lastUserName = SettingsStore.getInstance().getString("last_user_name");
                // The userName field is added only when a name was saved earlier; otherwise the
                // body holds just uid and vipCode.
                if (lastUserName.length() > 0) {
                    uploadData.put("userName", lastUserName);
                }
                uploadData.put("vipCode", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The timestamp is taken only when a request is about to be sent, so refused or empty
            // attempts don't restart the 15-second wait.
            updifd.startTime = currentTime;

            final String baseUrl = "";
            final String checkExchangeUrl = baseUrl + "/checkBeforeExchange";
            HttpClient.post(checkExchangeUrl, uploadData.toString(), new UpdateCallbackWrapper(updif, resultTextCallback2));
        }
    }

    public VipExchangeClickListener(UpdateProActivity updateProActivity) {
        this.activity = updateProActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A new dialog and new listeners are built on every click; the check and exchange
        // timestamps live on the activity, so the limits still hold across dialogs.
        BaseDialog baseDialog = new BaseDialog(this.activity, R.layout.vip_exchange_dlg, 300, 200, true);
        // Both quit buttons end up setting the dialog's dismissed flag when their confirm action
        // fires.
        baseDialog.bindClickActions(R.id.btn_dlg_quit, new DismissOnOkListener(baseDialog));
        baseDialog.bindClickActions(R.id.toast_quit, new DismissOnCancelListener(baseDialog));
        final TextView textView = ((TextView) baseDialog.findViewById(R.id.tv_exchange_val));
        final EditText editText = ((EditText) baseDialog.findViewById(R.id.edit_vip_code));
        baseDialog.findViewById(R.id.tv_check_exchange).setOnClickListener(new CheckExchangeClickListener(baseDialog, textView, editText));
        // The exchange path mirrors the check above but uses endTime as its own throttle, so a
        // recent check does not block an exchange.
        baseDialog.bindClickActions(R.id.toast_ok, new BaseDialog.DialogActionCallback() {
            @Override
            public final void onConfirm() {
                String obj = editText.getEditableText().toString();
                if (obj.length() == 0) {
                    Toast.makeText(VipExchangeClickListener.this.activity, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Analytics.logEvent("exchange", "req, code: " + obj);
                UpdateProActivity updif = VipExchangeClickListener.this.activity;
                Analytics.ResultCallback resultTextCallback = new Analytics.ResultCallback() {
                    @Override
                    public final void onResult(int errCode, String message) {
                        textView.setText(message);
                        if (errCode == 0) {
                            // Success sets the dialog's dismissed flag, broadcasts
                            // "ActionPayResult" and shows a fixed success toast instead of the
                            // server message.
                            baseDialog.dismissed = true;
                            Intent intent = new Intent("ActionPayResult");
                            VipExchangeClickListener.this.activity.sendBroadcast(intent);
                            BaseActivity baseActivity = VipExchangeClickListener.this.activity;
                            int i2 = UpdateProActivity.DEFAULT_LEVEL;
                            Toast.makeText(baseActivity.context, "兑换成功", Toast.LENGTH_SHORT).show();
                        } else if (message != null && message.length() > 0) {
                            Toast.makeText(VipExchangeClickListener.this.activity, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public final void onFailure(int errCode, String message) {
                        textView.setText(message);
                        if (message != null && message.length() > 0) {
                            Toast.makeText(VipExchangeClickListener.this.activity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                int defaultVal = UpdateProActivity.DEFAULT_LEVEL;
                UpdateProActivity updifd = updif;
                // Example: an exchange at 200 blocks another until 215, whatever the check
                // timestamp is.
                long currentTime = System.currentTimeMillis() / 1000;
                // at most one exchange request every 15 seconds
                if (currentTime - updifd.endTime < 15) {
                    Toast.makeText(updifd, "慢一点，手速太快了", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject uploadData = new JSONObject();
                try {
                    uploadData.put("uid", updifd.userId);
                    String lastUserName = SettingsStore.getInstance().getString("last_user_name");
                    if (lastUserName.length() > 0) {
                        uploadData.put("userName", lastUserName);
                    }
                    uploadData.put("vipCode", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set only after the body is built, just before posting.
                updifd.endTime = currentTime;

                final String baseUrl = "";
                final String exchangeUrl = baseUrl + "/exchangeReq";
                HttpClient.post(exchangeUrl, uploadData.toString(), new DownloadTask(updif, resultTextCallback));
            }

            @Override
            public final void onCancel() {
            }
        });
        baseDialog.show();
    }
}
