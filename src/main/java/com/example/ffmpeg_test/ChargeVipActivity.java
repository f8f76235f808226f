/*
 * Starts a payment request when created and, once payState is 1 and a trade number is known, asks
 * the server for the payment result each time the activity resumes. Both requests are JSON bodies
 * carrying the uid and an optional stored user name, sent on a new thread to "/payReq" or
 * "/payQuery", with the result handed to a callback that holds this activity. Nothing in this
 * class sets payState or tradeNo.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.BaseActivity;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Service.HttpRequestTask;
import com.example.ffmpeg_test.Util.SettingsStore;
import app.listener.ChargePayCallback;
import app.listener.PayQueryCallback;

public class ChargeVipActivity extends BaseActivity {
    public static final int defaultValue;
    public String uid;
    public String tradeNo;
    /**
     * Starts at -1; onResume only queries when it equals 1.
     */
    public int payState = -1;

    static {
        defaultValue = (int) 0;
    }

    public ChargeVipActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_charge_vip);
        String payId = this.getIntent().getStringExtra("intent_extra_update_pro_pay_id");
        String titleStr = this.getIntent().getStringExtra("intent_extra_update_pro_title");
        this.actionBarId = R.id.charge_vip_abc;
        StringBuilder sb = new StringBuilder();
        sb.append("支付中 ");
        sb.append(titleStr);
        // The title is "支付中 " followed by the title extra; a missing extra appends the text
        // "null".
        this.title = sb.toString();
        this.setupActionBar();
        this.uid = AppUtil.getUid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("payId", payId);
            String lastUserName = SettingsStore.getInstance().getString("last_user_name");
            // userName is sent only when a non-empty name is stored.
            if(lastUserName != null && lastUserName.length() > 0 ) {
                jsonObject.put("userName", lastUserName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        
        // The network call runs off the main thread, and ChargePayCallback receives the response
        // together with this activity.
        new Thread(new HttpRequestTask("/payReq", body, new ChargePayCallback(this))).start();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, while payState is still -1, so no query is sent
        // on first display.
        if (payState == 1 && tradeNo != null && tradeNo.length() > 0) {
            // query
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                // userName
                String ln = SettingsStore.getInstance().getString("last_user_name");
                if(ln != null && ln.length() > 0) json.put("userName", ln);
                json.put("tradeNo", tradeNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String reqStr = json.toString();
            new Thread(new HttpRequestTask("/payQuery", reqStr, new PayQueryCallback(this))).start();
        }
    }
}
