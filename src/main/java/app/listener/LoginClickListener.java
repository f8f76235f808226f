/*
 * Handles the login button: it reads email and password from the activity, stops with a toast on
 * empty fields or an over-long or malformed email, then posts uid, email and password as JSON to
 * /login. The email is kept in activity.userName before the request. On success the response
 * callback saves the expiry and last user name, broadcasts LoginRegisterRet and closes the
 * activity; error bodies and network failures are shown on the UI thread.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.Analytics.ResultCallback;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        final TextView emailView = this.activity.findViewById(R.id.login_email);
        final String email = emailView.getText().toString();

        final TextView passwordView = this.activity.findViewById(R.id.login_password);
        final String password = passwordView.getText().toString();

        // Uses the views' text lengths, which match the strings just read; either one empty stops
        // here before any request is made.
        if(emailView.length() == 0 || passwordView.length() == 0) {
            Toast.makeText(this.activity, "邮箱或密码为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Thirty characters or more are rejected, so at most 29 reach the pattern check.
        if(email.length() >= 30) {
            Toast.makeText(this.activity, "邮箱过长", Toast.LENGTH_SHORT).show();
            return;
        }

        Pattern p = Pattern.compile("^\\w([-.][A-Za-z0-9])*\\w([-.][A-Za-z0-9])*\\w(\\w|[-.][A-Za-z0-9])*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$");
        if(!p.matcher(email).matches()) {
            Toast.makeText(this.activity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject postData = new JSONObject();
        try {
            postData.put("uid", this.activity.userId);
            postData.put("email", email);
            postData.put("password", password);
            this.activity.userName = email;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("/login", postData.toString(), new NetworkCallback(activity) {
            @Override
            public final void onResult(int code, String body) {
                // Any nonzero code counts as failure, and the body goes to the error task.
                if(code != 0) {
                    activity.runOnUiThread(new ShowDataErrorTask(this, body));
                    return;
                }

                long expireTime = Analytics.getJsonLong(body, "expireTime");
                SettingsStore s = SettingsStore.getInstance();
                // The expiry is saved as a decimal string through putString.
                s.putString("expire_time", "" + expireTime);

                String userName = activity.userName;
                // A null or empty name is not saved, so any earlier last_user_name stays.
                if (userName != null && userName.length() > 0) {
                    SettingsStore.getInstance().putString("last_user_name", activity.userName);
                }

                // Receivers of LoginRegisterRet get the email under login_register_user_name.
                Intent intent = new Intent("LoginRegisterRet");
                intent.putExtra("login_register_user_name", activity.userName);
                activity.sendBroadcast(intent);

                activity.finish();
            }

            @Override
            public final void onFailure(int errCode, String description) {
                activity.runOnUiThread(new NetworkErrorMessageRunnable(this, description));
            }
        });
    }
}
