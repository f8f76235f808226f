package app.listener;

import android.widget.Toast;

import com.example.ffmpeg_test.R;

public final class ShowDataErrorTask implements Runnable {
    public final ResponseHandler owner;
    public final String message;

    @Override
    public void run() {
        Toast.makeText(this.owner.outer.activity, "数据错误: " + this.message, 0).show();
        if (this.message.indexOf("密码错误") != -1) {
            this.owner.outer.activity.findViewById(R.id.tv_find_password).setVisibility(0);
        }
    }

    public ShowDataErrorTask(ResponseHandler owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
