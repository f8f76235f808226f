package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.cache.VipCodeCoder;
import app.dialog.BaseDialog;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

/**
 * Long click opens a dialog that checks an entered VIP code against one derived from the user's
 * id. Extra helper buttons appear only for one stored test account.
 */
public final class CrackLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    @Override
    public boolean onLongClick(View v) {
        final BaseDialog dialog = new BaseDialog(this.owner.getActivity(), R.layout.vip_crack_toast, 300, 180, true);
        dialog.bindClickActions(R.id.toast_ok, new BaseDialog.DialogActionCallback() {
            @Override
            public void onConfirm() {
                String uidVip = owner.userId;
                // Expected code: three times the byte sum of the encoded id code
                byte[] bytes = VipCodeCoder.encrypt(VipCodeCoder.generateCode(uidVip.substring(uidVip.length() - 5))).getBytes();
                // Java bytes are signed, so any byte above 0x7F lowers the sum. Example: bytes
                // summing to 412 give an expected code of 1236.
                int checkSum = 0;
                for (int i = 0; i < bytes.length; i++) {
                    checkSum += bytes[i];
                }
                int captcha = checkSum * 3;
                EditText editText = dialog.findViewById(R.id.edit_vip_month);
                String captchaInput = editText.getText().toString();
                // Exact string match on the decimal value, so leading zeros or spaces in the input
                // fail.
                if (new StringBuilder().append("").append(captcha).toString().compareTo(captchaInput) == 0) {
                    Toast.makeText(owner.context, "vip码输入正确", 0).show();
                    owner.context.sendBroadcast(new Intent("VipCracked"));
                    // Dismisses only on a correct code, so the user can retry after a wrong one.
                    dialog.dismissed = true;
                } else {
                    Toast.makeText(owner.context, "vip码输入错误", 0).show();
                }
                // Logged on every attempt, right or wrong.
                Analytics.logEvent("crack_me", "input_vip_code:" + captcha + " input: " + captchaInput);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.bindClickActions(R.id.toast_quit, new CloseDialogListener(dialog));
        View view = dialog.findViewById(R.id.crack_check);
        String lastUserName = SettingsStore.getInstance().getString("last_user_name");
        // Both helper buttons stay hidden (GONE) for any other or missing stored user name.
        if (lastUserName == null || lastUserName.compareTo("tester@mail.example") != 0) {
            view.setVisibility(8);
        } else {
            dialog.bindClickActions(R.id.crack_check, new BaseDialog.DialogActionCallback() {
                @Override
                public void onConfirm() {
                    try {
                        EditText editText = dialog.findViewById(R.id.edit_vip_month);
                        String uid = editText.getText().toString();
                        // Unlike the check above, this hashes the whole input text, not its last
                        // five characters, and writes the result back into the same field.
                        byte[] bytes = VipCodeCoder.encrypt(uid).getBytes();
                        int checkSum = 0;
                        for (int i = 0; i < bytes.length; i++) {
                            checkSum += bytes[i];
                        }
                        editText.setText(uid + ": " + (checkSum * 3));
                        Toast.makeText(owner.context, "vip码已显示", 0).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(owner.context, "校验错误", 0).show();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        View view2 = dialog.findViewById(R.id.crack_gen_code);
        if (lastUserName == null || lastUserName.compareTo("tester@mail.example") != 0) {
            view2.setVisibility(8);
        } else {
            dialog.bindClickActions(R.id.crack_gen_code, new BaseDialog.DialogActionCallback() {
                @Override
                public void onConfirm() {
                    try {
                        EditText editText = dialog.findViewById(R.id.edit_vip_month);
                        String userName = editText.getText().toString();
                        // Input shorter than five characters throws here, and the catch shows an
                        // error toast instead.
                        userName += ": " + VipCodeCoder.generateCode(userName.substring(userName.length() - 5));
                        editText.setText(userName);
                        Toast.makeText(owner.context, "id码已生成code", 0).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(owner.context, "错误", 0).show();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        dialog.show();
        // Returning true consumes the long click.
        return true;
    }

    public CrackLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }
}
