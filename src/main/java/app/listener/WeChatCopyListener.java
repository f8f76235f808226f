/*
 * On click, tries to launch a messaging app by package name, then copies activity.wechatId to the
 * clipboard, confirms with a toast and logs an about_me event.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.cache.ClipboardHelper;
import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class WeChatCopyListener implements View.OnClickListener {

	public final FeedbackActivity activity;

	public WeChatCopyListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        String pckName = "com.tencent.mm";

        // getLaunchIntentForPackage returns null when the package has no launchable activity; any
        // exception from starting the intent is caught and shown as a "no suitable app installed"
        // toast.
        Intent launchIntent = activity.context.getPackageManager().getLaunchIntentForPackage(pckName);
        
        try {
        	activity.context.startActivity(launchIntent);
        } catch(Exception e) {
        	e.printStackTrace();
        	Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
		
		// The ID is copied whether or not the app opened.
		ClipboardHelper.getInstance().copy(this.activity.wechatId);
		Toast.makeText(activity.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
		
		Analytics.logEvent("about_me", "VX");
	}

}
