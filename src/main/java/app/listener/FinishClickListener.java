/*
 * Closes the user list screen by calling finish on its activity whenever the bound view is
 * clicked.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.UserListActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final UserListActivity activity;

    public FinishClickListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(View v) {
        this.activity.finish();
    }
}
