package app.listener;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class WanNetClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final TextView textView;

    @Override
    public void onClick(View view) {
        // Writes "1" to select the WAN network type. The local listener writes "0" to the same
        // key.
        this.activity.settings.putString("last_net_url_type", "1");
        this.textView.setText("已选外网");
    }

    public WanNetClickListener(SettingActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }
}
