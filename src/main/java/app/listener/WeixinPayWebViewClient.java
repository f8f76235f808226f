package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;

public final class WeixinPayWebViewClient extends WebViewClient {
    public final ChargeVipActivity activity;

    public WeixinPayWebViewClient(ChargeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                this.activity.startActivity(intent);
                // Returning true tells the WebView the URL is handled, so it does not try to load
                // the custom scheme.
                return true;
            } catch (Exception e) {
                // startActivity throws when no app handles the scheme; a toast is shown and false
                // gives the URL back to the WebView.
                e.printStackTrace();
                Toast.makeText(this.activity, "\u51fa\u73b0\u9519\u8bef\uff0c\u53ef\u80fd\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }
}
