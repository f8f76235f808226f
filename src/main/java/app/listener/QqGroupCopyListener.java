/*
 * On click, tries to open the group card for activity.qqGroupNumber in a messaging app through a
 * custom-scheme link. It then copies the group number to the clipboard, confirms with a toast and
 * logs an about_me event.
 */
package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.cache.ClipboardHelper;
import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class QqGroupCopyListener implements View.OnClickListener {

	public final FeedbackActivity activity;

	public QqGroupCopyListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
   	   String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin="+activity.qqGroupNumber+"&card_type=group&source=qrcode";
       try {
           Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
           activity.context.startActivity(intent);

       } catch(Exception e) {
           // When no app handles the scheme, the failure is printed and a "no suitable app
           // installed" toast is shown; the copy below still runs, so the number reaches the
           // clipboard either way.
           e.printStackTrace();
           Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
       }
       
       ClipboardHelper.getInstance().copy(activity.qqGroupNumber);
		Toast.makeText(activity.context, "已复制QQ群号到剪切板", Toast.LENGTH_SHORT).show();
		
		Analytics.logEvent("about_me", "qq_group");
	}

}
