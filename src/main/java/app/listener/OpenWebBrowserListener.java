package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class OpenWebBrowserListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent();
        intent.setClass(this.owner.context, WebBrowser.class);
        // WebBrowser reads this extra; the value 1 is passed through unchanged.
        intent.putExtra("IntentExtraUrlType", 1);
        this.owner.startActivity(intent);
    }

    public OpenWebBrowserListener(AboutMeFragment owner) {
        this.owner = owner;
    }
}
