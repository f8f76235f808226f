package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the licence-registration (备案) page in the in-app browser (URL type 4).
 */
public final class BeianClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    public BeianClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Only the type travels in the intent; no URL is passed, so WebBrowser decides which page
        // opens.
        Intent intent = new Intent();
        intent.setClass(owner.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 4);
        owner.startActivity(intent);
    }
}
