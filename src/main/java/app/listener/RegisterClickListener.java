/*
 * Registers an account from the login screen. It reads the email and both password fields and
 * rejects bad input with a toast, then posts uid, email and password as JSON to /register. In the
 * reply callback, a non-zero code shows the server message on the UI thread. Success saves the
 * email as last_user_name, broadcasts LoginRegisterRet with it and finishes the activity.
 * Transport failures go to NetworkErrorMessageRunnable.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegisterClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TextView emailEdit = activity.findViewById(R.id.register_email);
        String email = emailEdit.getText().toString();
        TextView pwEdit = activity.findViewById(R.id.register_password);
        String pw = pwEdit.getText().toString();
        TextView pw2Edit = activity.findViewById(R.id.register_password2);
        String pw2 = pw2Edit.getText().toString();

        // Checks run in a fixed order and each returns early, so a click shows at most one
        // validation toast.
        if (emailEdit.length() == 0 || pwEdit.length() == 0 || pwEdit.length() == 0) {
            Toast.makeText(activity, "邮箱或密码为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // An email or password of 30 or more characters is rejected.
        if (email.length() >= 30 || pwEdit.length() >= 30) {
            Toast.makeText(activity, "邮箱过长", Toast.LENGTH_SHORT).show();
            return;

        }

        // compareTo returns 0 only for identical strings, so the two passwords must match exactly,
        // including case.
        if (pw.compareTo(pw2) != 0) {
            Toast.makeText(activity, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        Pattern emailPtn = Pattern.compile("^\\w([-.][A-Za-z0-9])*\\w([-.][A-Za-z0-9])*\\w(\\w|[-.][A-Za-z0-9])*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$");
        Matcher emailMatch = emailPtn.matcher(email);
        if (!emailMatch.matches()) {
            Toast.makeText(activity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("uid", activity.userId);
            jsonParam.put("email", email);
            jsonParam.put("password", pw);
            // The email is stored on the activity before the request is sent, because the reply
            // callback reads it back from activity.userName.
            activity.userName = email;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("/register", jsonParam.toString(), new NetworkCallback(activity) {
            @Override
            public final void onResult(int code, String ret) {
                if (code != 0) {
                    // Runs on the UI thread because the task shows the server's reply text, which
                    // is passed in with the callback.
                    activity.runOnUiThread(new ShowDataErrorTask(this, ret));
                }

                else {

                    String userName = activity.userName;

                    // 注册成功后，默认设置为 之前登录的名称
                    if(userName != null && userName.length() > 0)
                    {
                        // Saving under last_user_name lets FeedbackRequestRunnable and other
                        // readers of that setting pick up the newly registered account.
                        SettingsStore.getInstance().putString("last_user_name", activity.userName);
                    }

                    // The broadcast carries the registered name to any LoginRegisterRet receiver
                    // before finish() closes this screen.
                    Intent retIntent = new Intent("LoginRegisterRet");
                    retIntent.putExtra("login_register_user_name", activity.userName);
                    activity.sendBroadcast(retIntent);
                    activity.finish();
                }
            }

            @Override
            public final void onFailure(int code, String error) {
                activity.runOnUiThread(new NetworkErrorMessageRunnable(this, error));
            }
        });

    }
}
