/*
 * Click handler that starts the in-app WebBrowser activity from the fragment's context, passing 2
 * as IntentExtraUrlType. The intent carries no URL itself.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class WebBrowserClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public WebBrowserClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 2);
        fragment.startActivity(intent);
    }
}
