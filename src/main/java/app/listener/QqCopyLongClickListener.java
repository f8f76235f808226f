/*
 * On long press, copies the activity's qqNumber to the clipboard and shows a copied toast without
 * opening any app. Returning true consumes the press.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

import app.cache.ClipboardHelper;
import com.example.ffmpeg_test.FeedbackActivity;

public final class QqCopyLongClickListener implements View.OnLongClickListener {
	public final FeedbackActivity activity;

	public QqCopyLongClickListener(final FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		ClipboardHelper.getInstance().copy(this.activity.qqNumber);
		Toast.makeText(this.activity.context, "已复制QQ号到剪切板", Toast.LENGTH_SHORT).show();
		return true;
	}
}
