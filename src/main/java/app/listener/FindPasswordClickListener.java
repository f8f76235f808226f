/*
 * Click handler on the login screen that reveals the tv_temp_password view and logs a
 * find_password event. It sends no request, and nothing here hides the view again.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;

public final class FindPasswordClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public FindPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        View text = activity.findViewById(R.id.tv_temp_password);
        text.setVisibility(View.VISIBLE);

        Analytics.logEvent("find_password", "");
    }
}
