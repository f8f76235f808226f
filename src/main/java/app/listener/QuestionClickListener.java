package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the questions page in the in-app browser (URL type 6).
 */
public final class QuestionClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    public QuestionClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // owner.context must be non-null at click time.
        intent.setClass(owner.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 6);
        // Started through the fragment, not the context.
        owner.startActivity(intent);
    }
}
