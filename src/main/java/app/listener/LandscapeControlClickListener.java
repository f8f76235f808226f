package app.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.PlayerController;

import java.util.Objects;

import app.cache.TipToast;

public final class LandscapeControlClickListener implements View.OnClickListener {

    public final int action;

    public final MainLandActivity activity;

    public LandscapeControlClickListener(MainLandActivity mainLandActivity, int i) {
        this.action = i;
        this.activity = mainLandActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainLandActivity mainLandActivity = activity;
                mainLandActivity.finishing = true;
                mainLandActivity.finish();
                return;
            case 1:
                Context context = activity;
                int i = MainLandActivity.resumePlayPending;
                Objects.requireNonNull(context);
                context.sendBroadcast(new Intent("PlayCtrolPlay"));
                return;
            case 2:
                Context context2 = activity;
                int i2 = MainLandActivity.resumePlayPending;
                Objects.requireNonNull(context2);
                context2.sendBroadcast(new Intent("PlayCtrolPlay"));
                return;
            case 3: {
                int i3 = MainLandActivity.resumePlayPending;
                Objects.requireNonNull(activity);
                PlayerController.getInstance().seekBy(-5000);
                String text = "快退: 5秒\n" + String.format("%s", AppUtil.formatTime(PlayerController.getInstance().getPosition() - 5000, 0));
                TipToast.make(activity, activity.toastView).show(text, 2000);
                return;
            }
            default: {
                int i4 = MainLandActivity.resumePlayPending;
                Objects.requireNonNull(activity);
                PlayerController.getInstance().seekBy(5000);
                String text = "快进: 5秒\n" + String.format("%s", AppUtil.formatTime(PlayerController.getInstance().getPosition() + 5000, 0));
                TipToast.make(activity, activity.toastView).show(text, 2000);
                return;
            }
        }
    }
}
