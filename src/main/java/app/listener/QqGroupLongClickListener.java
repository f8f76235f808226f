/*
 * Long-press handler that copies activity.qqGroupNumber to the clipboard and confirms with a
 * toast, without trying to open any app.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

import app.cache.ClipboardHelper;
import com.example.ffmpeg_test.FeedbackActivity;

public final class QqGroupLongClickListener implements View.OnLongClickListener {

	public final FeedbackActivity activity;

	public QqGroupLongClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		ClipboardHelper.getInstance().copy(activity.qqGroupNumber);
		Toast.makeText(activity.context, "已复制QQ群号到剪切板", Toast.LENGTH_SHORT).show();
		// true consumes the long press, so the view's click handler is not also triggered.
		return true;
	}

}
