package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * Opens the feedback screen and logs the visit.
 */
public final class FeedbackClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public FeedbackClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public final void onClick(View v) {
        Intent intent = new Intent();
        // The fragment's context is used for the intent, while the fragment's startActivity starts it.
        intent.setClass(this.fragment.context, FeedbackActivity.class);
        this.fragment.startActivity(intent);
        Analytics.logEvent("about_me", "feedback");
    }
}
