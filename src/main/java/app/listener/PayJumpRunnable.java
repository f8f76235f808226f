/*
 * Runs on the UI thread with a payment request's outcome. On code 0 it reads a jump URL and a
 * trade number from the JSON body, loads the URL in the screen's WebView and sets payState to 1.
 * On any other code it shows the body as an error and closes the screen.
 */
package app.listener;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayJumpRunnable implements Runnable {
    public final ChargePayCallback payTask;
    public final int resultCode;
    public final String resultBody;

    public PayJumpRunnable(ChargePayCallback payTask, int resultCode, String resultBody) {
        this.payTask = payTask;
        this.resultCode = resultCode;
        this.resultBody = resultBody;
    }

    @Override
    public void run() {
        if (resultCode == 0) {
            // result success
            try {
                // A bad body or a missing key throws before payState is set, so only the stack
                // trace is printed and the screen stays open. If trade_no is missing, tradeNo is
                // left unchanged.
                JSONObject object = new JSONObject(resultBody);
                String url = object.getString("jump_url");
                payTask.activity.tradeNo = object.getString("trade_no");
                ChargeVipActivity activity = payTask.activity;
                WebView webView = activity.findViewById(R.id.web_view);
                WebSettings settings = webView.getSettings();
                // JavaScript is enabled before loadUrl so the payment page can run its scripts
                // from the first load.
                settings.setJavaScriptEnabled(true);
                webView.loadUrl(url);
                webView.setWebViewClient(new WeixinPayWebViewClient(activity));
                payTask.activity.payState = 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // error
            Toast.makeText(payTask.activity.context, "pay error : " + resultBody, Toast.LENGTH_SHORT).show();
            payTask.activity.finish();
        }
    }
}
