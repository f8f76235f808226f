package app.listener;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.Analytics;

public final class HideTipLongClickListener implements View.OnLongClickListener {
    public final HomeFragment fragment;

    public HideTipLongClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // GONE also frees the tip's layout space. The event is logged afterwards.
        this.fragment.binding.tvAppTip.setVisibility(View.GONE);
        Analytics.logEvent("tip", "cmd: gone");
        // Returning false leaves the long press unconsumed, so the view may still treat it as a
        // click.
        return false;
    }
}
