/*
 * Click handler that closes the login screen by finishing the activity it was built with.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.LoginActivity;

public final class LoginCloseListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginCloseListener(LoginActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
