package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;

import app.cache.BaseActivity;

import com.example.ffmpeg_test.Util.SettingsStore;

/**
 * First-run consent: agreeing stores last_init_privacy and lets the player go on; refusing closes
 * the app. Either way the player hears it through PrivacyAgreementResult.
 */
public class InitPrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_privacy);
        findViewById(R.id.btn_privacy_agree).setOnClickListener(view -> answer(1));
        findViewById(R.id.btn_privacy_refuse).setOnClickListener(view -> answer(0));
        findViewById(R.id.tv_privacy_policy).setOnClickListener(view -> startActivity(
                new Intent(this, WebBrowser.class).putExtra("IntentExtraUrlType", 2)));
    }

    public void answer(int result) {
        if (result == 1) {
            // Only agreement is stored. Refusing writes nothing.
            SettingsStore.getInstance().putString("last_init_privacy", "1");
        }
        Intent intent = new Intent("PrivacyAgreementResult");
        intent.putExtra("privacy_agreement_result", result);
        // setPackage keeps the answer inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // The broadcast is sent before finish, so the answer goes out as the screen closes.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as refusal, so leaving with back still sends an answer.
        answer(0);
    }
}
