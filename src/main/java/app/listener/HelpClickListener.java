/*
 * Opens the in-app web browser on the help page from the about screen, then records an analytics
 * event.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.WebBrowser;

public final class HelpClickListener implements View.OnClickListener {
    public final AboutMeFragment host;

    public HelpClickListener(AboutMeFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.host.context, WebBrowser.class);
        // The page is chosen by the integer extra IntentExtraUrlType rather than by a URL.
        intent.putExtra("IntentExtraUrlType", 3);
        this.host.startActivity(intent);
        Analytics.logEvent("about_me", "show_help");
    }
}
