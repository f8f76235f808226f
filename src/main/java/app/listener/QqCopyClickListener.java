/*
 * On click, tries to open the profile card for the activity's qqNumber through an mqqapi URI. It
 * then copies the number to the clipboard, shows a copied toast and logs an about_me event.
 */
package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.cache.ClipboardHelper;
import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class QqCopyClickListener implements View.OnClickListener {
	public final FeedbackActivity activity;

	public QqCopyClickListener(final FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String buf = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + this.activity.qqNumber +
				"&source=qrcode";
		try {
			this.activity.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buf)));
		}
		catch(Exception e) {
			// When no app handles the URI, a not-installed toast appears, and the copy and logging
			// below still run.
			e.printStackTrace();
			Toast.makeText(this.activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
		}

		ClipboardHelper.getInstance().copy(this.activity.qqNumber);
		Toast.makeText(this.activity.context, "已复制QQ号到剪切板", Toast.LENGTH_SHORT).show();
		Analytics.logEvent("about_me", "qq");
	}
}
