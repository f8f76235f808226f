/*
 * A long press on the bound view copies the feedback screen's wechatId to the clipboard and shows
 * a short confirmation toast.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

import app.cache.ClipboardHelper;
import com.example.ffmpeg_test.FeedbackActivity;

public final class CopyWechatLongClickListener implements View.OnLongClickListener {
    public final FeedbackActivity activity;

    public CopyWechatLongClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
	public final boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copy(this.activity.wechatId);
        Toast.makeText(this.activity.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press.
        return true;
    }
}
