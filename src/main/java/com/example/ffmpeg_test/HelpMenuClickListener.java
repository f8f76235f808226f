/*
 * Opens a one-item drop-down under the tapped view; picking that item loads the bundled help page
 * from the app's assets into the web view, and any tap closes the menu.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

import app.dialog.MenuPopup;

public final class HelpMenuClickListener implements View.OnClickListener {
    public final WebBrowser browser;
    public final WebView webView;

    public HelpMenuClickListener(WebBrowser browser, WebView webView) {
        this.browser = browser;
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        MenuPopup popup = new MenuPopup(browser, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem(
                "本地帮助文档",
                "local",
                0
        ));
        popup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int index) {
                MenuAdapter.MenuItem item = popup.getItem(index);
                // A missing item gives an empty tag, which matches nothing, so the tap only closes
                // the menu.
                String tag = item != null ? item.tag : "";
                if (tag == "local") {
                    webView.loadUrl("file:///android_asset/help.html");
                }
                popup.dismiss();
            }

            // Long presses do nothing and leave the menu open.
            @Override
            public final void onItemLongClick(int position) {
            }
        };
        popup.setItems(items);
        // Height is 45.5 per row, so the single item gives a 100 by 45.5 popup.
        popup.setSize(100.0F, items.size() * 45.5F);
        popup.showAsDropDown(view);
    }
}
