/*
 * Broadcasts the "PlayCtrolPlay" action from the home activity and sets the icon_play background
 * on a view fixed at construction.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;

public final class PlayButtonClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final View view;

    public PlayButtonClickListener(HomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent("PlayCtrolPlay");
        this.activity.sendBroadcast(intent);
        // The view given at construction is used here, not the clicked view passed to onClick.
        this.view.setBackgroundResource(R.mipmap.icon_play);
    }
}
