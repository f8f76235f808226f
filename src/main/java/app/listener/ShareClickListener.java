/*
 * On click, sends a fixed promotional text through an ACTION_SEND intent. It logs a share_to event
 * once the intent starts.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class ShareClickListener implements View.OnClickListener {
	public final FeedbackActivity activity;

	public ShareClickListener(final FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_TEXT,
					"一心复读机，智能断句复读，精听，练习口语神器\n\n下载链接:\nhttps://www.pgyer.com/APP_SHORT_KEY\n\n软件说明:\nhttp://www.sample-app.example/");
			this.activity.startActivity(intent);
			// Logged only if startActivity did not throw. A failure, such as no matching app,
			// shows a share-failed toast instead.
			Analytics.logEvent("about_me", "share_to");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.activity.context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
