/*
 * Click handler that closes the in-app web browser by finishing the WebBrowser activity passed to
 * its constructor.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class BrowserCloseListener implements View.OnClickListener {

    public final WebBrowser browser;

    public BrowserCloseListener(WebBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.finish();
    }
}
