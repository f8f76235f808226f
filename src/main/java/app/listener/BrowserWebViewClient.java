/*
 * Controls navigation and error handling for the in-app browser's WebView. Tapped links are not
 * loaded in place; they are handed to an external viewer through the owning WebBrowser activity.
 * Each load error increments the browser's shared clickCount, and only the first five errors are
 * logged and may switch the page to a bundled help page.
 */
package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.ffmpeg_test.WebBrowser;

public final class BrowserWebViewClient extends WebViewClient {
    public final WebBrowser browser;
    public final int errorMode;
    public final WebView webView;

    public BrowserWebViewClient(WebBrowser browser, int errorMode, WebView webView) {
        this.browser = browser;
        this.errorMode = errorMode;
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * Returning true stops the WebView from loading the URL itself, and the ACTION_VIEW intent
     * lets the system choose an app to open it.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // 在系统默认浏览器中打开链接
        Uri url = request.getUrl();
        Log.d("12345678", "open on default browser url: " + url);

        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        browser.startActivity(intent);
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // The counter lives on the browser, so it accumulates across all errors; from the sixth
        // error on, nothing is logged or reloaded, which also bounds reloads if the help page
        // itself fails.
        int clickCount = ++browser.clickCount;
        if(clickCount <= 5) {
            Log.e("12345678", "load url err: " + error);
            // The fallback page is loaded only when the client was constructed with errorMode 3;
            // any other mode just logs the error.
            if(this.errorMode == 3) {
                webView.loadUrl("file:///android_asset/help.html");
            }
        }
    }
}
