/*
 * Opens WebBrowser with URL type 5 from an AboutMeFragment and logs an "activity"/"share" event.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.WebBrowser;

public final class PromotionClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public PromotionClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // The intent is built from the fragment's context field but started through the fragment
        // itself.
        intent.setClass(this.fragment.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 5);
        this.fragment.startActivity(intent);
        // The event is logged only after startActivity returns without throwing.
        Analytics.logEvent("activity", "share");
    }
}
