package app.listener;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.Analytics;

import java.util.Random;

public final class NextTipClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public NextTipClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            Random random = new Random();
            // nextInt throws on an empty tip list. The catch only prints it, the text stays
            // unchanged, and the event below is logged anyway.
            this.fragment.binding.tvAppTip.setText(this.fragment.tipTexts.get(random.nextInt(this.fragment.tipTexts.size())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.logEvent("tip", "cmd: next");
    }
}
