/*
 * Builds the feedback screen. Three contact buttons each get a tap listener and a long-press
 * listener. The two text fields are refilled with the last saved feedback text and contact from
 * SettingsStore. The submit, rating, share and help buttons get their own listeners, and submit
 * reads both fields. Every listener receives this activity, which holds the contact identifier
 * fields.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.ffmpeg_test.Util.SettingsStore;

import app.cache.BaseActivity;
import app.listener.CopyWechatLongClickListener;
import app.listener.FeedbackSubmitListener;
import app.listener.MarketScoreClickListener;
import app.listener.QqCopyClickListener;
import app.listener.QqCopyLongClickListener;
import app.listener.QqGroupCopyListener;
import app.listener.QqGroupLongClickListener;
import app.listener.ShareClickListener;
import app.listener.WeChatCopyListener;

public class FeedbackActivity extends BaseActivity {
    public String qqNumber = "10000001";
    public String qqGroupNumber = "10000002";
    public String wechatId = "example_wx";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // title and actionBarId are both assigned before setupActionBar is called.
        title = "意见和反馈";
        actionBarId = R.id.feedback_abc;
        setupActionBar();

        View qqView = findViewById(R.id.btn_qq);
        qqView.setOnClickListener(new QqCopyClickListener(this));
        qqView.setOnLongClickListener(new QqCopyLongClickListener(this));
        View qqGroupView = findViewById(R.id.btn_qq_group);
        qqGroupView.setOnClickListener(new QqGroupCopyListener(this));
        qqGroupView.setOnLongClickListener(new QqGroupLongClickListener(this));
        View wechatView = findViewById(R.id.btn_wx);
        wechatView.setOnClickListener(new WeChatCopyListener(this));
        wechatView.setOnLongClickListener(new CopyWechatLongClickListener(this));
        EditText feedbackContent = findViewById(R.id.edit_feedback_content);
        EditText contactView = findViewById(R.id.edit_feedback_contact);
        SettingsStore manager = SettingsStore.getInstance();
        String lastContent = manager.getString("last_feedback_content");
        String contact = manager.getString("last_feedback_contact");
        // Only non-empty saved values overwrite the fields; a null or empty value leaves the field
        // as laid out.
        if (lastContent != null && lastContent.length() > 0) {
            feedbackContent.setText(lastContent);
        }
        if (contact != null && contact.length() > 0) {
            contactView.setText(contact);
        }
        // The submit listener gets the two fields themselves, so it reads their text at tap time,
        // including any restored values.
        findViewById(R.id.btn_feedback_commit).setOnClickListener(new FeedbackSubmitListener(this, feedbackContent, contactView));
        findViewById(R.id.btn_feedback_market).setOnClickListener(new MarketScoreClickListener(this));
        findViewById(R.id.btn_feedback_share).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.btn_feedback_help).setOnClickListener(new FeedbackContactClickListener(this));
    }
}
