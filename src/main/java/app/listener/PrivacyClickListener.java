/*
 * Logs a "pay_privacy" event tagged with the activity's pendingTab, then opens WebBrowser with URL
 * type 8 in the intent extras.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.WebBrowser;

public final class PrivacyClickListener implements View.OnClickListener {
    public final UpdateProActivity activity;

    public PrivacyClickListener(UpdateProActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Concatenating with "" turns pendingTab into the event's text.
        Analytics.logEvent("pay_privacy", "" + this.activity.pendingTab);
        Intent intent = new Intent();
        intent.setClass(this.activity, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 8);
        this.activity.startActivity(intent);
    }
}
