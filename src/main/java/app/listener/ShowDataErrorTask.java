package app.listener;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.R;

public final class ShowDataErrorTask implements Runnable {
    public final NetworkCallback owner;
    public final String message;

    @Override
    public void run() {
        Toast.makeText(this.owner.outer, "数据错误: " + this.message, Toast.LENGTH_SHORT).show();
        // A message containing the password-error text also shows the find-password link.
        if (this.message.indexOf("密码错误") != -1) {
            this.owner.outer.findViewById(R.id.tv_find_password).setVisibility(View.VISIBLE);
        }
    }

    public ShowDataErrorTask(NetworkCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
