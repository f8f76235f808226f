package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.PlayerController;

import app.cache.TipToast;

/**
 * One class serves several landscape controls, and action picks the behavior. 0 closes, 1 and 2
 * send the same play broadcast, 3 rewinds, and any other value fast-forwards.
 */
public final class LandscapeControlClickListener implements View.OnClickListener {

    public final int action;

    public final MainLandActivity activity;

    public LandscapeControlClickListener(MainLandActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Set before finish() so it already reads true when the shutdown callbacks run.
                activity.finishing = true;
                activity.finish();
                return;
            case 1:
                activity.sendBroadcast(new Intent("PlayCtrolPlay"));
                return;
            case 2:
                activity.sendBroadcast(new Intent("PlayCtrolPlay"));
                return;
            case 3: {
                // Offsets are in milliseconds, so -5000 is five seconds back, matching the tip
                // text.
                PlayerController.getInstance().seekBy(-5000);
                String text = "快退: 5秒\n" + String.format("%s", AppUtil.formatTime(PlayerController.getInstance().getPosition() - 5000, 0));
                TipToast.make(activity, activity.toastView).show(text, 2000);
                return;
            }
            default: {
                PlayerController.getInstance().seekBy(5000);
                String text = "快进: 5秒\n" + String.format("%s", AppUtil.formatTime(PlayerController.getInstance().getPosition() + 5000, 0));
                TipToast.make(activity, activity.toastView).show(text, 2000);
                return;
            }
        }
    }
}
