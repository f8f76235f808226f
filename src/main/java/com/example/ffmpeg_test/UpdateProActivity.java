/*
 * Shows the Pro upgrade screen. onCreate reads the requested level from the intent and attaches
 * the buy, privacy and exchange click listeners. It then posts the uid and an optional stored user
 * name as JSON to "/getUpdateProChoice" with an UpdateProCallback, and registers a
 * PayResultReceiver for "ActionPayResult". LoadHandler, tied to the main looper, turns message 1
 * into one tab per entry of the shared choices list, and message 2 into the load-error state. The
 * receiver closes the screen on any pay result and is unregistered in onDestroy.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.google.android.material.tabs.TabLayout;

import app.listener.IndicatorTabListener;
import app.listener.PrivacyClickListener;
import app.listener.UpdateProCallback;
import app.listener.UpgradeConfirmClickListener;
import app.listener.VipExchangeClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProActivity extends app.cache.BaseActivity {

    /**
     * Used when the intent carries no level extra.
     */
    public static final int DEFAULT_LEVEL = 0;

    /**
     * Only the value 99999 changes behaviour, making LoadHandler preselect the last tab.
     */
    public int level = 0;
    /**
     * LoadHandler builds one tab per entry in list order, and does nothing while this is null or
     * empty.
     */
    public ArrayList<ProChoice> choices;
    public String userId;
    public TabLayout tabLayout;
    public int pendingTab = 0;
    public PayResultReceiver resultReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pro);
        actionBarId = R.id.update_pro_abc;
        title = "升级为Pro版";
        setupActionBar();

        // Sent as "uid" in the request body.
        userId = AppUtil.getUid();

        Intent intent = getIntent();
        level = intent.getIntExtra("intent_extra_update_pro_level", DEFAULT_LEVEL);

        View btn = findViewById(R.id.btn_buy_vip);
        // Only the buy button is null-checked; the privacy and exchange views are assumed present
        // in the layout.
        if (btn != null) {
            btn.setOnClickListener(new UpgradeConfirmClickListener(this));
        }
        View tv = findViewById(R.id.tv_vip_privacy);
        tv.setOnClickListener(new PrivacyClickListener(this));

        View exchangeVip = findViewById(R.id.btn_exchange_vip);
        exchangeVip.setOnClickListener(new VipExchangeClickListener(this));

        // put throws JSONException only on invalid values; the body then goes out with whatever
        // fields were set before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            SettingsStore settingsStore = SettingsStore.getInstance();
            String name = settingsStore.getString("last_user_name");
            // The user name is sent only when the stored value is non-empty.
            if (name.length() > 0) {
                json.put("userName", name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "/getUpdateProChoice";
        String params = json.toString();
        UpdateProCallback listener = new UpdateProCallback(this);
        HttpClient.post(url, params, listener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ActionPayResult");
        resultReceiver = new PayResultReceiver(this);
        // The receiver field stays null until this point, which is why onDestroy checks it before
        // unregistering.
        registerReceiver(resultReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public long startTime = 0;
    public long endTime = 0;

    /**
     * Bound to the main looper, so messages sent from any thread update the views on the UI
     * thread.
     */
    public static final class LoadHandler extends Handler {
        public UpdateProActivity activity;
        public LoadHandler(UpdateProActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            if(msg.what == 1) {
                // With no choices the loading panel stays visible and no tabs are built.
                if (activity.choices == null || activity.choices.size() == 0) {
                    return;
                }

                View panelTips = activity.findViewById(R.id.panel_load_tips);
                panelTips.setVisibility(View.GONE);

                View panelContent = activity.findViewById(R.id.panel_update_pro_choice);
                panelContent.setVisibility(View.VISIBLE);

                activity.tabLayout = (TabLayout) activity.findViewById(R.id.tl_update_pro_choice);
                for(ProChoice choice : activity.choices) {
                    TabLayout.Tab tab = activity.tabLayout.newTab();
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Inflated without a parent, so each tab gets its own standalone custom view.
                    View view = inflater.inflate(R.layout.update_pro_choice_item_list, null);

                    TextView title = view.findViewById(R.id.tv_title);
                    if (title != null) {
                        title.setText(choice.title);
                    }
                    TextView fee = view.findViewById(R.id.tv_fee_show);
                    if (fee != null) {
                        fee.setText(choice.fee);
                    }
                    TextView feeDesc = view.findViewById(R.id.tv_fee_desc);
                    if (feeDesc != null) {
                        feeDesc.setText(choice.feeDesc);
                    }
                    TextView desc = view.findViewById(R.id.tv_desc);
                    if (desc != null) {
                        desc.setText(choice.desc);
                    }
                    tab.setCustomView(view);
                    // Tabs are added unselected; selection happens once, after the indicator
                    // listener is attached, so that listener sees the initial choice.
                    activity.tabLayout.addTab(tab, false);
                }

                // The indicator gets one dot per choice and may be absent, in which case the
                // listener still receives null.
                CircleIndicatorView vip_sel_indicator = activity.findViewById(R.id.vip_sel_indicator);
                if (vip_sel_indicator != null) {
                    vip_sel_indicator.setRadius(15);
                    vip_sel_indicator.setCount(activity.choices.size());
                }
                activity.tabLayout.addOnTabSelectedListener(new IndicatorTabListener(activity, vip_sel_indicator));

                // level 99999 preselects the last choice, anything else the first one
                if(activity.level == 99999) {
                    // With three choices this selects the tab at index 2.
                    TabLayout.Tab tab = activity.tabLayout.getTabAt(activity.tabLayout.getTabCount() - 1);
                    activity.tabLayout.selectTab(tab, true);
                }
                else {
                    TabLayout.Tab tab = activity.tabLayout.getTabAt(0);
                    activity.tabLayout.selectTab(tab, true);
                }
            }
            else if (msg.what == 2) {
                // The error state hides the spinner, changes the tip text and shows the error
                // image, each only if the view exists.
                ProgressBar progressBar = activity.findViewById(R.id.pb_load_tips);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                TextView tv = activity.findViewById(R.id.tv_load_tips);
                if (tv != null) {
                    tv.setText("加载出错");
                }

                ImageView img = activity.findViewById(R.id.img_load_err_tips);
                if (img != null) {
                    img.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Created with the activity itself, so the handler can reach its views and the choices list.
     */
    public LoadHandler handler = new LoadHandler(this);

    /**
     * Plain data for one purchase option; title, fee, feeDesc and desc fill the tab views, and
     * choiceId and payId are not read in this class.
     */
    public static final class ProChoice {
        public String choiceId;
        public String desc;
        public String title;
        public String fee;
        public String feeDesc;
        public String payId;
    }

    /**
     * Closes the held activity on any "ActionPayResult" broadcast, without reading the intent's
     * extras.
     */
    public static final class PayResultReceiver extends BroadcastReceiver {
        public Activity activity;

        public PayResultReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ActionPayResult")) {
                activity.finish();
            }
        }
    }
}
