/*
 * Click handler that relaunches whichever activity ActivityHolder currently tracks, as a launcher
 * tap would.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.cache.ActivityHolder;
import com.example.ffmpeg_test.HomeActivity;

import java.lang.ref.Reference;

public final class HomeLaunchClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public HomeLaunchClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = null;
        // currentActivity is read while holding ActivityHolder.lock, and only the class of the
        // tracked activity is used, to target the intent.
        synchronized (ActivityHolder.lock) {
            Reference reference = ActivityHolder.currentActivity;
            if (reference != null) {
                activity = (Activity) reference.get();
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this.activity, activity.getClass());
        // These are the flags a launcher uses, so the start behaves like tapping the app icon
        // rather than pushing a plain new screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.activity.startActivity(intent);
    }
}
