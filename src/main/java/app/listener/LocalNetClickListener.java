package app.listener;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class LocalNetClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final TextView textView;

    @Override
    public void onClick(View view) {
        // Writes "0" to select the local network type. The WAN listener writes "1" to the same
        // key.
        this.activity.settings.putString("last_net_url_type", "0");
        this.textView.setText("已选内网");
    }

    public LocalNetClickListener(SettingActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }
}
