/*
 * Reports how many users were online in the last day. It shows a long toast with the count,
 * refreshes the user list and sets the title, and it touches views, so it must run on the UI
 * thread.
 */
package app.listener;

import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;


public final class OnlineCountRunnable implements Runnable {
    public final OnlineUserListCallback task;
    public final int count;

    public OnlineCountRunnable(OnlineUserListCallback task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public final void run() {
        Toast.makeText(this.task.activity.context, "1天内在线共有: " + this.count, Toast.LENGTH_LONG).show();
        // After the list refresh starts, the title inside the user_list_abc view is set to the
        // same count.
        UserListActivity.refreshUserList(this.task.activity, false);
        ((TextView) this.task.activity.findViewById(R.id.user_list_abc).findViewById(R.id.abc_common_title)).setText("用户列表: " + this.count);
    }
}
