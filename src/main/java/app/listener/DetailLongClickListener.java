/*
 * On a long press, opens the detail screen for the folder that holds the main activity's current
 * file, but only when MainActivity.canShowDetail allows it.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.MainActivity;

import java.io.File;

public final class DetailLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public DetailLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        if (MainActivity.canShowDetail(activity)) {
            Intent intent = new Intent();
            intent.putExtra("DetailType", 2);
            // The title is the parent path: "/sdcard/a/b.mp3" gives "/sdcard/a". A path with no
            // parent gives null.
            File file = new File(activity.currentPath);
            String parent = file.getParent();
            intent.putExtra("DetailTitle", parent);
            intent.setClass(activity, DetailFileActivity.class);
            activity.startActivity(intent);
        }
        // Returns true even when nothing is opened, so the long press is always consumed.
        return true;
    }
}
