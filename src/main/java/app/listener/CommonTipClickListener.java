package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.WebBrowser;

/**
 * A tap on the notice banner opens the notice page in the in-app browser (URL type 7).
 */
public final class CommonTipClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;
    public final String tipText;

    public CommonTipClickListener(AboutMeFragment owner, String tipText) {
        this.owner = owner;
        this.tipText = tipText;
    }

    @Override
    public final void onClick(View view) {
        // Logged before launching; the tip text goes only to the event, while the browser gets
        // just type 7.
        Analytics.logEvent("common_tip", tipText);
        Intent intent = new Intent();
        intent.setClass(owner.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 7);
        owner.startActivity(intent);
    }
}
