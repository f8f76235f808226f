package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;

public final class PlayButtonClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final View view;

    public PlayButtonClickListener(HomeActivity homeActivity, View view) {
        this.activity = homeActivity;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only broadcasts the play request; the icon changes now without waiting for a reply.
        Intent intent = new Intent("PlayCtrolPlay");
        this.activity.sendBroadcast(intent);
        View view2 = this.view;
        // Uses the view captured in the constructor, not the clicked view.
        view2.setBackgroundResource(R.mipmap.icon_play);
    }
}
