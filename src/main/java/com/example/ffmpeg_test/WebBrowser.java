/*
 * Shows one of eight fixed pages in a JavaScript-enabled WebView, chosen by the integer extra
 * "IntentExtraUrlType", which defaults to 1. The same value picks the action-bar title, the URL
 * and whether the more button is shown. Values 1 and 2 load bundled asset pages, 4 a public
 * government site, and the rest pages on a help site. BrowserCloseListener handles the quit
 * button, and BrowserWebViewClient receives the flag and the view.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import per.goweii.actionbarex.ActionBarEx;

import app.listener.BrowserCloseListener;
import app.listener.BrowserWebViewClient;

public class WebBrowser extends app.cache.BaseActivity {
    public int clickCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        Intent data = getIntent();
        // Any value outside 1 to 8 leaves both title and URL empty.
        int flag = data.getIntExtra("IntentExtraUrlType", 1);
        String title = "";
        if (flag == 1) {
            title = "用户协议";
        }
        else if (flag == 2) {
            title = "隐私政策";
        }
        else if (flag == 3) {
            title = "功能介绍";
        }
        else if (flag == 4) {
            title = "app备案";
        }
        else if (flag == 5) {
            title = "分享得福利";
        }
        else if (flag == 6) {
            title = "常见问题";
        }
        else if (flag == 7) {
            title = "公告";
        }
        else if (flag == 8) {
            title = "购买协议";
        }

        WebView webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        ActionBarEx actionBarEx = findViewById(R.id.title_content_abc);
        TextView abcTitle = actionBarEx.findViewById(R.id.abc_common_title);
        abcTitle.setText(title);

        actionBarEx.findViewById(R.id.btn_menu_quit).setOnClickListener(new BrowserCloseListener(this));

        // The more button is hidden for every page except flag 3, where it becomes visible and
        // opens a help menu bound to the WebView.
        View item = findViewById(R.id.btn_menu_more);
        if (item != null) {
            item.setVisibility(View.INVISIBLE);
        }

        if (flag == 3) {
            item.setVisibility(View.VISIBLE);
            item.setOnClickListener(new HelpMenuClickListener(this, webView));
        }

        String url = "";
        if (flag == 1) {
            url = "file:///android_asset/agreement.html";
        }
        else if (flag == 2) {
            url = "file:///android_asset/privacy.html";
        }
        else if (flag == 3) {
            url = "http://www.docs-site.example/help/help_app.html";
        }
        else if (flag == 4) {
            url = "https://beian.miit.gov.cn/";
        }
        else if (flag == 5) {
            url = "http://www.docs-site.example/help/app_promotion.html";
        }
        else if (flag == 6) {
            url = "http://www.docs-site.example/help/app_question.html";
        }
        else if (flag == 7) {
            url = "http://www.docs-site.example/help/app_common_tip.html";
        }
        else if (flag == 8) {
            url = "http://www.docs-site.example/help/vip_privacy.html";
        }
        // An empty URL is never loaded, so an unknown flag leaves a blank view.
        if (url.length() > 0) {
            webView.loadUrl(url);
        }

        webView.setWebViewClient(new BrowserWebViewClient(this, flag, webView));
    }
}
