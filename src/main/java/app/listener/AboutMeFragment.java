/*
 * Builds the about-me page once in onCreate, inflating the layout itself and handing that same
 * view back from onCreateView, then attaches click and long-click handlers that each receive the
 * fragment. Account, VIP and download state are shared through SettingsStore keys such as
 * "last_user_name", "expire_time" and "last_download_progress". HttpClient posts report to
 * callbacks that move back to the UI thread through getActivity().runOnUiThread. A receiver
 * registered in onCreate and removed in onDestroy reloads expiry data after login or payment
 * broadcasts. DownloadThread saves download progress as a percent, and ProgressPollThread reads it
 * to redraw the bar when the page is opened again.
 */
package app.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.example.ffmpeg_test.databinding.FragmentAboutMeBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class AboutMeFragment extends Fragment {

    /**
     * Inflated once in onCreate and returned by onCreateView, so views looked up through it stay
     * the same objects; refreshVipStatus and resetAccount reach the UI only through this field.
     */
    public ConstraintLayout rootView;
    /**
     * Sent as "uid" in every request body built here (/activity, /getExpireTime, /getVersion) and
     * shown on the serial-id row.
     */
    public String userId;

    /**
     * Captured in onCreate and used later for toasts, for the broadcast in refreshVipStatus and to
     * unregister the receiver, so the Context that registered is the one that unregisters.
     */
    @SuppressLint("StaticFieldLeak")
    public Context context;

    /**
     * Set from a stored non-empty user name or a login broadcast, cleared by resetAccount;
     * onCreate hides the cancel-account row when it is still false after the account check.
     */
    public boolean loggedIn = false;
    /**
     * Written by MainFragmentTimer from the "vip" field; refreshVipStatus treats 30 or more as a
     * past or current member and 36500 or more as the lifetime case.
     */
    public int vipDays = 0;
    public long expireTimestamp = 0;

    @Override

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取根布局
        @SuppressLint("InflateParams") ConstraintLayout layout = (ConstraintLayout)
                getLayoutInflater().inflate(R.layout.fragment_about_me, null, false);

        FragmentAboutMeBinding binding = FragmentAboutMeBinding.bind(layout);

        rootView = (ConstraintLayout) binding.getRoot();
        // The fragment is already attached when onCreate runs, so this returns the host context.
        context = getContext();
        userId = AppUtil.getUid();

        // 这里设置 去升级按钮的点击事件
        View upgradeView = rootView.findViewById(R.id.about_me_vip_update);
        if(upgradeView != null) {
            upgradeView.setOnClickListener(new UpgradeClickListener(AboutMeFragment.this));
        }

        View refreshVipView = rootView.findViewById(R.id.tv_show_left_time_fresh);
        refreshVipView.setOnClickListener(new RefreshClickListener(AboutMeFragment.this));

        View helpView = rootView.findViewById(R.id.about_me_tv);
        if(helpView != null) {
            helpView.setOnClickListener(new HelpClickListener(AboutMeFragment.this));
        }

        // Asynchronous; it reads "last_user_name" itself, so it does not depend on the account row
        // set up below.
        loadExpireTime();

        View accountBtn = rootView.findViewById(R.id.about_me_account);
        if(accountBtn != null) {
            String lastUserName = SettingsStore.getInstance().getString("last_user_name");
            // A stored non-empty name means an earlier login: the name is shown in yellow, the
            // quit button appears and loggedIn is set, which later keeps the cancel-account row
            // visible.
            if(lastUserName.length() > 0) {
                TextView accountText = rootView.findViewById(R.id.tv_about_me_account);
                accountText.setText(lastUserName);
                accountText.setTextColor(getResources().getColor(R.color.Yellow50));

                TextView quitAccountBtn = rootView.findViewById(R.id.tv_quit_account);
                quitAccountBtn.setVisibility(View.VISIBLE);

                loggedIn = true;
            }
            accountBtn.setOnClickListener(new AccountClickListener(AboutMeFragment.this));
        }

        View quitAccountBtn = rootView.findViewById(R.id.tv_quit_account);
        if(quitAccountBtn != null) {
            quitAccountBtn.setOnLongClickListener(new QuitAccountLongClickListener(AboutMeFragment.this));
        }

        View agreement = rootView.findViewById(R.id.about_me_user_agreement);
        if(agreement != null) {
            agreement.setOnClickListener(new OpenWebBrowserListener(AboutMeFragment.this));
            agreement.setOnLongClickListener(new CrackLongClickListener(AboutMeFragment.this));
        }

        View privacy = rootView.findViewById(R.id.about_me_privacy);
        if(privacy != null) {
            privacy.setOnClickListener(new WebBrowserClickListener(AboutMeFragment.this));

            privacy.setOnLongClickListener(new VipCodeLongClickListener(AboutMeFragment.this));
        }

        View timeData = rootView.findViewById(R.id.about_me_time_data);
        if(timeData != null) {
            timeData.setOnClickListener(new ButtonClickListener(AboutMeFragment.this, 1));
            timeData.setOnLongClickListener(new AboutMeLongClickListener(AboutMeFragment.this));
        }

        TextView versionView = rootView.findViewById(R.id.tv_version);
        TextView versionUpgradeView = rootView.findViewById(R.id.tv_update);
        if(versionView != null && versionUpgradeView != null) {
            String currentVersion = AppUtil.getVersionName();
            versionView.setText(currentVersion);

            // The remote version is cached with its fetch time in seconds, and a cache younger
            // than 3600 s is reused; for example, fetched at 10000 s and checked at 13000 s gives
            // 3000, so the cached value is reused. Otherwise loadLatestVersion(false) asks the
            // server again without a toast.
            int lastGetVersionTime = SettingsStore.getInstance().getInt("last_remote_version_time", 0);
            if(lastGetVersionTime != 0 && (System.currentTimeMillis() / 1000 - lastGetVersionTime) <= 3600) {
                String remoteVersion = SettingsStore.getInstance().getString("last_remote_version");
                try {
                    // Versions are compared as floats: remote "1.25" against current "1.24" gives
                    // 0.01, which passes the 0.005 threshold, while equal versions give 0. A
                    // non-numeric string throws NumberFormatException, which the catch swallows,
                    // leaving the label unchanged.
                    float remoteVersionValue = Float.parseFloat(remoteVersion);
                    if(currentVersion != null) {
                        float currentVersionValue = Float.parseFloat(currentVersion);
                        // 远程版本超过当前版本0.005以上，就说明有更新了
                        if(remoteVersionValue - currentVersionValue >= 0.005) {
                            String showStr = "发现新版本:" + remoteVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试";
                            versionUpgradeView.setText(showStr);
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
            } else {
                loadLatestVersion(false);
            }

            versionView.setOnLongClickListener(new VersionLongClickListener(AboutMeFragment.this));

            TextView tmpView = rootView.findViewById(R.id.tv_update_force);
            tmpView.setOnLongClickListener(new ForceUpdateLongClickListener(AboutMeFragment.this));

            versionUpgradeView.setOnLongClickListener(new DownloadUpdateLongClickListener(AboutMeFragment.this, currentVersion));

            // last_download_time is written when the download reports its total size. Progress
            // older than 360 s is treated as stale and reset: started at 1000 s and reopened at
            // 1400 s with 40 stored gives 400 > 360, so the progress becomes 0 and no bar is
            // shown.
            int lastDownloadTime = SettingsStore.getInstance().getInt("last_download_time", 0);
            int downloadProgress = SettingsStore.getInstance().getInt("last_download_progress", 0);
            if((System.currentTimeMillis() / 1000 - lastDownloadTime) > 360 && downloadProgress != 0) {
                SettingsStore.getInstance().putString("last_download_progress", "0");
                downloadProgress = 0;
            }
            // 只要是下载到100 不管什么情况 都应该清零
            if(downloadProgress == 100) {
                SettingsStore.getInstance().putString("last_download_progress", "0");
                downloadProgress = 0;
            }
            // Only a partial download shows the bar; ProgressPollThread then mirrors the stored
            // percent until it reads 100.
            if(downloadProgress > 0) {
                ProgressBar processBar = rootView.findViewById(R.id.download_update_process);
                processBar.setVisibility(View.VISIBLE);
                TextView processBarTip = rootView.findViewById(R.id.download_update_tip);
                processBarTip.setVisibility(View.VISIBLE);
                // The maximum is 100 because the poller feeds percentages, whereas
                // DownloadCallback sets the maximum to the byte total.
                processBar.setMax(100);

                ProgressPollThread progress_bar_t = new ProgressPollThread();
                progress_bar_t.start();
            }
        }

        // 设置序列号文字
        View serialIdView = rootView.findViewById(R.id.about_me_serial_id);
        TextView serialIdTextView = rootView.findViewById(R.id.tv_serial_id);
        if(serialIdView != null && serialIdTextView != null) {
            serialIdTextView.setText(userId + "  长按复制");
            serialIdView.setOnLongClickListener(new CopySerialLongClickListener(AboutMeFragment.this));
        }

        // 设置注销的按钮，同时隐藏注销按钮
        View cancelUserLayout = rootView.findViewById(R.id.about_me_cancel_user);
        // The cancel-account row stays visible only when the stored-name check above set loggedIn.
        if(!loggedIn) {
            cancelUserLayout.setVisibility(View.GONE);
        }

        View cancelUserText = rootView.findViewById(R.id.tv_cancel_user);
        cancelUserText.setOnLongClickListener(new CancelAccountLongClickListener(AboutMeFragment.this));

        TextView beianTextView = rootView.findViewById(R.id.tv_app_beian);
        if(beianTextView != null) {
            String beianHtml = "app备案号： <a href=\"https://beian.miit.gov.cn/\" target=\"_blank\">"
                            + "湘ICP备0000000000号-0A</a>";
            beianTextView.setText(Html.fromHtml(beianHtml));
            beianTextView.setOnClickListener(new BeianClickListener(AboutMeFragment.this));
        }

        View feedbackView = rootView.findViewById(R.id.about_me_feedback);
        if(feedbackView != null) {
            feedbackView.setOnClickListener(new FeedbackClickListener(AboutMeFragment.this));
        }

        // The /activity request carries the uid and the stored name, or an empty string when none
        // is stored; ShareInfoCallback receives the response.
        String last_user_name = SettingsStore.getInstance().getString("last_user_name");
        if(last_user_name == null) { last_user_name = ""; }
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("uid", userId);
            jsonRequest.put("userName", last_user_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("/activity", jsonRequest.toString(), new ShareInfoCallback(AboutMeFragment.this));

        View questionView = rootView.findViewById(R.id.about_me_question);
        if(questionView != null) {
            questionView.setOnClickListener(new QuestionClickListener(AboutMeFragment.this));
        }

        // 注册广播
        IntentFilter filter = new IntentFilter();
        // Both actions are handled by LoginReceiver; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering these actions to it.
        filter.addAction("LoginRegisterRet");
        filter.addAction("ActionPayResult");

        // Kept in a field so onDestroy can unregister the same instance.
        loginReceiver = new LoginReceiver();
        context.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(loginReceiver != null) {
            context.unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores inflater and container and returns the view built in onCreate.
        return rootView;
    }

    /**
     * Posts the uid, plus userName only when a non-empty name is stored. The same name goes to
     * MainFragmentTimer, so its handling of the result knows whether an account was part of the
     * request.
     */
    public final void loadExpireTime() {
        JSONObject jsonRequest = new JSONObject();
        String last_user_name = SettingsStore.getInstance().getString("last_user_name");
        try {
            jsonRequest.put("uid", userId);
            if(last_user_name != null && last_user_name.length() > 0) {
                jsonRequest.put("userName", last_user_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("/getExpireTime", jsonRequest.toString(), new MainFragmentTimer(last_user_name));
    }

    /** The answer to the expiry request: the VIP state is shown, or the account reset when refused. */
    public final class MainFragmentTimer implements Analytics.ResultCallback {
        public final AboutMeFragment fragment = AboutMeFragment.this;
        public final String last_user_name;

        public MainFragmentTimer(String last_user_name) {
            this.last_user_name = last_user_name;
        }

        @Override
        public void onResult(int errCode, String httpResult) {
            // This local shadows the fragment field, so the value reaches only "expire_time",
            // stored as a string of seconds that refreshVipStatus later multiplies by 1000.
            long expireTimestamp = Analytics.getJsonLong(httpResult, "expireTime");
            vipDays = (int)Analytics.getJsonLong(httpResult, "vip");
            SettingsStore.getInstance().putString("expire_time",  "" + expireTimestamp);

            // The values above are stored before this check, so a response that arrives after the
            // page is gone still updates the cache.
            if(getActivity() == null) { return; }
            getActivity().runOnUiThread(new HolderUpdateTask(this));

            // A nonzero errCode for a named account queues HolderReloadTask after
            // HolderUpdateTask; requests without a name get only the update task.
            if(errCode != 0 && last_user_name != null && last_user_name.length() > 0) {
                getActivity().runOnUiThread(new HolderReloadTask(this));
            }
        }

        @Override
        public void onFailure(int errCode, String httpResult) {
            if(getActivity() == null) { return; }
            getActivity().runOnUiThread(new HolderRefreshTask(this));
        }

        class HolderRefreshTask implements Runnable {
            Analytics.ResultCallback holderTaskHandle;
            HolderRefreshTask(Analytics.ResultCallback handle) {
                holderTaskHandle = handle;
            }
            @Override
            public void run() {
                if(last_user_name != null && last_user_name.length() > 0) {
                    Toast.makeText(AboutMeFragment.this.context, "刷新失败，请稍等一会再刷新", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AboutMeFragment.this.context, "刷新失败，爱的魔力转圈圈", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads the expiry from SettingsStore rather than from a response, so it reflects whatever
     * value was stored last. It sets intent_extra_expire to 1 for an expired or zero expiry and to
     * 0 otherwise.
     */
    public static void refreshVipStatus(AboutMeFragment instance) {
        // 设置显示时间
        ConstraintLayout rootView = instance.rootView;

        long expireTime = SettingsStore.getInstance().getLong("expire_time");

        TextView showLeftTimeView = rootView.findViewById(R.id.tv_show_left_time);
        TextView showDescView = rootView.findViewById(R.id.tv_update_show_desc);
        View vipLogoView = rootView.findViewById(R.id.img_vip_icon);

        Intent vipInfoUpdateIntent = new Intent("UserDataChanged");
        // The stored seconds are turned into milliseconds before comparing; for example,
        // 1700000000 s becomes 1700000000000 ms, which is then checked against currentTimeMillis.
        if(expireTime == 0 || expireTime * 1000 < System.currentTimeMillis()) {
            showLeftTimeView.setText("体验时间已完成 ");
            vipInfoUpdateIntent.putExtra("intent_extra_expire", 1);

            showDescView.setText("升级为Pro版");

            // 如果曾经购买过，显示Vip标识
            if(instance.vipDays >= 30) {
                showDescView.setText("您的Pro会员已过期，敬请续费使用");
                vipLogoView.setVisibility(View.VISIBLE);

                // 用户过期，会员标识置暗
                vipLogoView.setAlpha(0.3F);
            } else {
                vipLogoView.setVisibility(View.GONE);
            }
        } else {
            vipInfoUpdateIntent.putExtra("intent_extra_expire", 0);

            // With fewer than 30 vip days and time still left, the description and logo are left
            // as they were.
            if(instance.vipDays >= 30) {
                showDescView.setText("您已是尊贵的Pro会员");
                vipLogoView.setVisibility(View.VISIBLE);

                // 用户没有过期，会员标识置亮
                vipLogoView.setAlpha(1F);
            }

            String vipFinishDate = "体验完成时间 ";
            String patternStr = "yyyy-MM-dd HH:mm:ss";
            // At 36500 or more vip days, the lifetime label replaces the formatted date.
            if(instance.vipDays >= 36500) {
                vipFinishDate += "终生";
            } else {
                // ms * 1000
                SimpleDateFormat format = new SimpleDateFormat(patternStr);
                vipFinishDate += format.format(new Date(expireTime * 1000));
            }

            showLeftTimeView.setText(vipFinishDate);
        }

        // 发送广播
        instance.context.sendBroadcast(vipInfoUpdateIntent);
    }

    /**
     * Returns the page to its logged-out look and clears the stored name. With shouldReload,
     * expiry data is fetched again, and because the name is now empty the request carries only the
     * uid.
     */
    public static void resetAccount(AboutMeFragment instance, boolean shouldReload) {
        instance.loggedIn = false;

        TextView accountText = instance.rootView.findViewById(R.id.tv_about_me_account);
        if(accountText != null) {
            accountText.setText("登录账户");
            accountText.setTextColor(instance.getResources().getColor(R.color.Gold));
        }

        View quitAccountBtn = instance.rootView.findViewById(R.id.tv_quit_account);
        // 将文字隐藏掉 但是要占有空间
        quitAccountBtn.setVisibility(View.INVISIBLE);

        View cancelUserLayout = instance.rootView.findViewById(R.id.about_me_cancel_user);
        cancelUserLayout.setVisibility(View.GONE);

        // This must come before loadExpireTime so that the reload omits userName.
        SettingsStore.getInstance().putString("last_user_name", "");

        if(shouldReload) {
            instance.loadExpireTime();
        }
    }

    public LoginReceiver loginReceiver;

    public final class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("LoginRegisterRet")) {
                loggedIn = true;

                String userName = intent.getStringExtra("login_register_user_name");
                // Without a name extra, the account label keeps its old text, yet loggedIn and the
                // cancel-account row are still set below.
                if(userName != null && userName.length() > 0) {
                    SettingsStore.getInstance().putString("last_user_name", userName);
                    TextView accountText = rootView.findViewById(R.id.tv_about_me_account);
                    if(accountText != null) {
                        accountText.setText(userName);
                        accountText.setTextColor(getResources().getColor(R.color.Yellow50));
                    }

                    TextView quitAccountBtn = rootView.findViewById(R.id.tv_quit_account);
                    quitAccountBtn.setVisibility(View.VISIBLE);
                }

                loadExpireTime();

                // 将注销按钮显示出来
                View cancelUserLayout = rootView.findViewById(R.id.about_me_cancel_user);
                cancelUserLayout.setVisibility(View.VISIBLE);
            } else if(action.equals("ActionPayResult")) {
                loadExpireTime();
            }
        }
    }

    /**
     * The flag goes only to UpdateCheckCallback; onCreate passes false for its background check.
     */
    public final void loadLatestVersion(boolean showCheckedToast) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("/getVersion", jsonRequest.toString(), new UpdateCheckCallback(this, showCheckedToast));
    }

    /**
     * Moves AppUtil.downloadFile progress callbacks onto the UI thread. totalSize is written by
     * TotalSizeRunnable on that thread and read there by DownloadProgressRunnable.
     */
    public final class DownloadCallback implements Analytics.ApiProgressListener {
        private final ProgressBar bar;
        private final DownloadThread thread;
        // Kept from the start, so the download goes on after the user leaves the page.
        private final Activity activity;
        public int totalSize;

        DownloadCallback(DownloadThread thread, ProgressBar bar) {
            this.thread = thread;
            this.bar = bar;
            this.activity = getActivity();
            totalSize = 0;
        }

        @Override
        public void onProgress(int currentSize) {
            activity.runOnUiThread(new DownloadProgressRunnable(this, currentSize));
        }

        @Override
        public void onComplete() {
            activity.runOnUiThread(new DownloadCompleteRunnable(this));
        }

        @Override
        public void onTotalSize(int totalSize) {
            // These seconds are the timestamp that onCreate compares with 360 to decide whether
            // stored progress is stale.
            SettingsStore.getInstance().putString("last_download_time", "" + (System.currentTimeMillis() / 1000));
            SettingsStore.getInstance().putString("last_download_total", "" + totalSize);
            activity.runOnUiThread(new TotalSizeRunnable(this, totalSize));
        }

        class TotalSizeRunnable implements Runnable {
            int totalSize;
            DownloadCallback callback;

            TotalSizeRunnable(DownloadCallback callback, int totalSize) {
                this.totalSize = totalSize;
                this.callback = callback;
            }

            @Override
            public void run() {
                // Here the bar is measured in bytes, unlike the percent scale used by the poller.
                callback.bar.setMax(totalSize);
                callback.totalSize = totalSize;
            }
        }

        public final class DownloadProgressRunnable implements Runnable {
            int progress;
            DownloadCallback callback;
            DownloadProgressRunnable(DownloadCallback callback, int currentSize) {
                this.progress = currentSize;
                this.callback = callback;
            }

            @Override
            public void run() {
                // 3s刷新一次
                long curTime = System.currentTimeMillis() / 1000;
                // Only updates whose wall-clock second is divisible by 3 write the bar and the
                // percent; for example, 512 of 2048 bytes stores 512*100/2048 = "25". The 100L
                // keeps the multiplication in long arithmetic for large byte counts.
                if(curTime % 3 == 0) {
                    callback.bar.setProgress(progress);

                    long progress_percent = progress * 100L / callback.totalSize;
                    SettingsStore.getInstance().putString("last_download_progress", "" + progress_percent);
                }

                // The final chunk records 100 regardless of the 3-second gate, and the poller and
                // onCreate both treat 100 as the finished marker.
                if(progress == callback.totalSize) {
                    callback.bar.setProgress(progress);
                    SettingsStore.getInstance().putString("last_download_progress", "" + 100);
                }
            }
        }

        public final class DownloadCompleteRunnable implements Runnable {
            DownloadCallback callback;

            DownloadCompleteRunnable(DownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Fills the bar to its current maximum, whichever unit that maximum was set in.
                callback.bar.setProgress(callback.bar.getMax());

                SettingsStore.getInstance().putString("last_download_progress", "" + 100);
            }
        }
    }

    public static void installApk(AboutMeFragment instance, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 这行的意思是：新打开的界面和原来的界面没有联系
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The application context lets this run after the page is gone; FLAG_ACTIVITY_NEW_TASK is
        // needed to start an activity from a non-Activity context.
        Context app = SuperPlayerApplication.instance;

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider produces a content URI under the authority package name +
        // ".ess.file.provider", and the read-permission flag lets the installer open it.
        Uri contentUriForFile = FileProvider.getUriForFile(app, app.getPackageName() + ".ess.file.provider", file);
        intent.setDataAndType(contentUriForFile, "application/vnd.android.package-archive");

        try {
            // A failure to start the installer is only logged.
            app.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the download off the main thread; the call to downloadFile blocks this thread until it
     * returns.
     */
    public final class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                ProgressBar progressBar = rootView.findViewById(R.id.download_update_process);

                String remoteVersionInfo = SettingsStore.getInstance().getString("last_remote_version");
                String apkFileName = remoteVersionInfo + ".apk";
                // 版本号只能作为下载目录下的文件名
                if (!new File(apkFileName).getName().equals(apkFileName)) {
                    return;
                }
                String saveFilePath = AppUtil.getStorageDir("download") + "/" + apkFileName;

                File file = AppUtil.downloadFile(HttpClient.getBaseUrl() + "update.apk", saveFilePath, new DownloadCallback(this, progressBar));
                // The installer opens only when downloadFile returns a file.
                if (file != null) {
                    installApk(AboutMeFragment.this, file);
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Polls the stored percent instead of holding a DownloadCallback, so it can follow a download
     * started by an earlier instance of the page.
     */
    public final class ProgressPollThread extends Thread {
        @Override
        public void run() {
            ProgressBar progressBar = rootView.findViewById(R.id.download_update_process);

            while(true) {
                // A fresh local on each pass, so the posted Runnable captures that pass's value.
                int downloadProgress = SettingsStore.getInstance().getInt("last_download_progress", 0);
                // 页面已离开时停止轮询
                if(getActivity() == null) { return; }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(downloadProgress);

                        if(downloadProgress == 100) {
                            progressBar.setVisibility(View.INVISIBLE);

                            TextView processBarTip = rootView.findViewById(R.id.download_update_tip);
                            processBarTip.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                // The loop ends after the UI task for 100 is posted, or earlier once the fragment
                // has no activity.
                if(downloadProgress == 100) { break; }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
