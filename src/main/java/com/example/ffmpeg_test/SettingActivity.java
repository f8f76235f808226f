/*
 * Builds a settings screen that reads stored preferences from the shared SettingsStore, and speed,
 * pitch and an expiry flag from the launching intent's "setting_bundle". It fills each view and
 * attaches either an external listener or one of the inner click listeners. The inner listeners
 * change timing values in 50 ms steps within fixed bounds and write them back to the store as
 * strings. Speed and pitch are never changed here: taps broadcast a -1, +1 or 0 request, and the
 * labels change only when a "has_changed" broadcast comes back to the receiver registered at the
 * end of onCreate and released in onDestroy.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.SettingsStore;

import app.dialog.BaseDialog;
import app.listener.BackgroundPauseClickListener;
import app.listener.BluetoothClickListener;
import app.listener.DialogCallback;
import app.listener.FloatPermissionClickListener;
import app.listener.LastFileCheckListener;
import app.listener.LocalNetClickListener;
import app.listener.MarkMuchSeekBarListener;
import listener.PlayOffsetASeekBarListener;
import app.listener.PlayOffsetBSeekBarListener;
import app.listener.RepeatCountLongClickListener;
import app.listener.RepeatCountSeekListener;
import app.listener.RepeatMaxClickListener;
import app.listener.RepeatSequentSeekListener;
import app.listener.RepeatSpanCheckListener;
import app.listener.ScreenOnCheckListener;
import app.listener.SeekBackCheckListener;
import app.listener.SeekStepListener;
import app.listener.SettingBackClickListener;
import app.listener.SettingSwitchListener;
import app.listener.SettingUpgradeListener;
import app.listener.SleepPercentClickListener;
import app.listener.SleepQuitSeekListener;
import app.listener.SleepQuitSwitchListener;
import app.listener.SleepSpanClickListener;
import app.listener.SleepSpanSeekListener;
import app.listener.SleepSwitchClickListener;
import app.listener.SleepSwitchListener;
import app.listener.SwitchMaxListener;
import app.listener.TitleLongClickListener;
import app.listener.AlbumRepeatSeekBarListener;
import app.listener.VolumeCmdSwitchListener;
import app.listener.WanNetClickListener;

import per.goweii.actionbarex.ActionBarEx;

import app.cache.BaseActivity;

/**
 * expireValue gates the whole screen: 0 leaves everything usable, 1 disables several controls and
 * makes every inner click listener show a message and return, and any nonzero value shows the tip
 * line and the upgrade dialog.
 */
public class SettingActivity extends BaseActivity {
    /**
     * Self reference that the inner listeners use as the Context for messages and broadcasts; it
     * is set in onCreate before any listener can fire.
     */
    public SettingActivity activity;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    public SettingChangeReceiver changeReceiver;
    public SettingsStore settings = null;
    public int mode = 0;

    //使用非vip版本APP时，体验过期后，仅仅部分功能允许使用
    public int expireValue = 0;

    /**
     * Milliseconds; SegStepClickListener keeps it between 50 and 1500 and resets it to 150, and
     * onCreate overwrites this initializer from "seg_step".
     */
    public int segStep = 150;  // 时间范围变化进度
    /**
     * This initializer is replaced in onCreate by "ab_step" (default 200), and the label tap in
     * AbStepClickListener also resets it to 200, not 100.
     */
    public int abStep = 100;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.settings_activity);

        ActionBarEx abe = findViewById(R.id.setting_content_abc);
        TextView titleView = abe.findViewById(R.id.abc_common_title);
        // The long-click is attached to the shared title view inside the action bar, not to a view
        // owned by this layout directly.
        titleView.setOnLongClickListener(new TitleLongClickListener(this));
        titleView.setText("设置");

        View view = findViewById(R.id.btn_menu_more);
        // findViewById returns null when the id is not in the inflated layout, so the menu button
        // is hidden only when it exists.
        if(view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        // The quit button in the action bar leaves the screen through SettingBackClickListener.
        abe.findViewById(R.id.btn_menu_quit).setOnClickListener(new SettingBackClickListener(this));

        // Assigned before any listener is created, since the inner listener classes read this
        // field when clicked.
        activity = this;
        settings = SettingsStore.getInstance();
        Intent intent = getIntent();

        // The caller must supply this bundle; getInt on a missing key yields 0, which means full
        // access.
        Bundle bundle = intent.getBundleExtra("setting_bundle");
        expireValue = bundle.getInt("intent_extra_expire");
        TextView tip = findViewById(R.id.tv_setting_tip);
        if(tip != null)
            tip.setVisibility(expireValue != 0 ? View.VISIBLE : View.INVISIBLE);

        bundle = intent.getBundleExtra("setting_bundle");
        // Speed and pitch arrive as integers scaled by 100, so 150 means 1.5 times.
        int speed = bundle.getInt("setting_speed");
        int pitch = bundle.getInt("setting_pitch");
        // One listener instance serves all six speed and pitch views and tells them apart by view
        // id.
        SpeedPitchClickListener clickListener = new SpeedPitchClickListener();
        ((ImageButton) findViewById(R.id.btn_speedUp)).setOnClickListener(clickListener);
        ((ImageButton) findViewById(R.id.btn_speedDown)).setOnClickListener(clickListener);
        TextView tv = findViewById(R.id.tv_speedinfo);
        tv.setOnClickListener(clickListener);
        // Formats the scaled value with one decimal, for example 150 / 100.0 gives "x1.5".
        tv.setText(String.format("x%.1f", (speed / 100.0f)));

        ((ImageButton) findViewById(R.id.btn_pitchUp)).setOnClickListener(clickListener);
        ((ImageButton) findViewById(R.id.btn_pitchDown)).setOnClickListener(clickListener);
        tv = (TextView) findViewById(R.id.tv_pitchinfo);
        tv.setOnClickListener(clickListener);
        tv.setText(String.format("x%.1f", (pitch / 100.0f)));

        // AB调整增减量
        abStep = settings.getInt("ab_step", 200);
        {
            // The block scopes the listener and label to the AB step controls; tapping the label
            // resets the step.
            AbStepClickListener ccl = new AbStepClickListener();
            ((ImageButton) findViewById(R.id.btn_abStepDown)).setOnClickListener(ccl);
            ((ImageButton) findViewById(R.id.btn_abStepUp)).setOnClickListener(ccl);
            TextView abStepV = findViewById(R.id.tv_abStepInfo);
            abStepV.setOnClickListener(ccl);
            abStepV.setText(String.format("%d ms", abStep));
        }

        // 时间范围变化持续时间
        segStep = settings.getInt("seg_step", 150);
        // Same pattern as the AB step: down and up buttons move by 50 ms and a label tap resets
        // the value.
        SegStepClickListener scl = new SegStepClickListener();
        ((ImageButton) findViewById(R.id.btn_segStepDown)).setOnClickListener(scl);
        ((ImageButton) findViewById(R.id.btn_segStepUp)).setOnClickListener(scl);
        TextView segStepV = findViewById(R.id.tv_segStepInfo);
        segStepV.setOnClickListener(scl);
        segStepV.setText(String.format("%d ms", segStep));
        // One listener handles the four offset buttons and the two offset labels.
        OffsetClickListener ocl = new OffsetClickListener();
        ((ImageButton) findViewById(R.id.btn_bf_a_up)).setOnClickListener(ocl);
        ((ImageButton) findViewById(R.id.btn_bf_a_down)).setOnClickListener(ocl);
        ((ImageButton) findViewById(R.id.btn_af_b_up)).setOnClickListener(ocl);
        ((ImageButton) findViewById(R.id.btn_af_b_down)).setOnClickListener(ocl);
        // Both offsets default to 200 here, while the offset seek bars further down read the same
        // keys with a default of 0.
        int A = settings.getInt("bf_a", 200);
        int B = settings.getInt("af_b", 200);

        TextView tvA = findViewById(R.id.tv_bf_a);
        tvA.setOnClickListener(ocl);
        TextView tvB = findViewById(R.id.tv_af_b);
        tvB.setOnClickListener(ocl);

        tvA.setText(A + "ms");
        tvB.setText(B + "ms");

        // 片段重复区间调整， 此区间以内为无有效声音
        NoVoiceClickListener nvcl = new NoVoiceClickListener();
        ((ImageButton) findViewById(R.id.btn_seg_no_voice_up)).setOnClickListener(nvcl);
        ((ImageButton) findViewById(R.id.btn_seg_no_voice_down)).setOnClickListener(nvcl);
        // The no-voice span defaults to 600 ms; NoVoiceClickListener keeps it between 200 and 900.
        int nvt = settings.getInt("no_voice_time_span", 600);
        TextView nvView = findViewById(R.id.tv_seg_no_voice);
        nvView.setOnClickListener(nvcl);
        nvView.setText(nvt + "ms");

        // 每首歌片段重复的次数
        SeekBar bar = findViewById(R.id.seekBarRepNum);
        // The per-file record of the last played file takes priority: a record with a repeat count
        // above zero supplies the count, otherwise the global "last_repeat_cnt_setting" is used
        // (default 3).
        String lastPath = settings.getString("last_file");
        SettingsStore.LyricOffsetRecord lastLyric = settings.getLyricRecord(lastPath);
        int repeatCount = 0;
        if(lastLyric != null && lastLyric.repeatCount > 0) {
            repeatCount = lastLyric.repeatCount;
        } else {
            repeatCount = settings.getInt("last_repeat_cnt_setting", 3);
        }
        // Progress is set from the chosen count, then the maximum is loaded from
        // "last_repeat_cnt_max" (default 100).
        bar.setProgress(repeatCount);
        int progressCnt = bar.getProgress();
        int maxCnt = bar.getMax();
        TextView tvRepeatNum = findViewById(R.id.tv_repeat_num);
        int maxCount = settings.getInt("last_repeat_cnt_max", 100);
        bar.setMax(maxCount);
        // The label shows progress over maximum, for example "3 / 100".
        tvRepeatNum.setText(String.format("%d / %d", bar.getProgress(), maxCount));

        // 参数应用的方式
        CheckBox cb =  (CheckBox) findViewById(R.id.check_apply_repeat);
        // Checked exactly when the count came from the per-file record, so it shows which source
        // is in effect.
        cb.setChecked(lastLyric != null && lastLyric.repeatCount > 0);

        progressCnt = bar.getProgress();
        TextView tvM = findViewById(R.id.tv_repeat_num);

        SeekBar seekBar = findViewById(R.id.seekBarRepNum);
        CheckBox checkBox = findViewById(R.id.check_apply_repeat);

        // With an expiry value of 1 the repeat-count views are disabled and get no listeners at
        // all, so they show the stored values but never change them.
        if(expireValue == 1) {
            tvM.setEnabled(false);
            seekBar.setEnabled(false);
            checkBox.setEnabled(false);
        } else {
            // Tapping the label and long-pressing it both act on the repeat seek bar, with
            // separate listeners for each gesture.
            tvM.setOnClickListener(new RepeatMaxClickListener(activity, seekBar));
            tvM.setOnLongClickListener(new RepeatCountLongClickListener(activity, seekBar));
            seekBar.setOnSeekBarChangeListener(new RepeatCountSeekListener(this, checkBox, seekBar));
            // Toggling the checkbox switches the count between the last file's record and the
            // global setting through LastFileCheckListener.
            cb.setOnCheckedChangeListener(new LastFileCheckListener(activity, seekBar));
        }

        // AB 段每次重复的遍数
        bar =  (SeekBar) findViewById(R.id.seekBarRepeatSequent);
        // Only the bar is disabled here; its listener is still attached below.
        if(expireValue == 1) {
            bar.setEnabled(false);
        }

        // The listener is attached before setProgress, so the programmatic change reaches it (with
        // fromUser false) when the stored value differs from the current progress.
        bar.setOnSeekBarChangeListener(new RepeatSequentSeekListener(this, bar));
        bar.setProgress(settings.getInt("seg_repeat_sequent", 1));

        // A点B点范围的间隔如何确定
        CheckBox checkRepeatSPan = findViewById(R.id.check_seg_span);
        // Flags in the store are ints where 1 means on; this one defaults to on.
        boolean checkVal = settings.getInt("check_seg_repeat_span", 1) == 1;
        checkRepeatSPan.setChecked(checkVal);
        checkRepeatSPan.setOnCheckedChangeListener(new RepeatSpanCheckListener(this));

        // 回退幅度
        bar = (SeekBar) findViewById(R.id.seekBarSeekStep);
        bar.setOnSeekBarChangeListener(new SeekStepListener(this, bar));
        // The seek step is stored in milliseconds but the bar works in seconds, so the default
        // 5000 shows as 5.
        bar.setProgress(settings.getInt("last_seek_step", 5000)/1000);
        cb = (CheckBox) findViewById(R.id.check_seek_bf_seg);
        // Seeking back is on by default (1).
        cb.setChecked(settings.getInt("last_check_seek_back", 1) == 1);
        cb.setOnCheckedChangeListener(new SeekBackCheckListener(this));

        // 定时停止相关
        SeekBar pb = findViewById(R.id.seekBarSleepSpan);

        // These four sleep views are shared with several listeners below, which toggle their
        // visibility and read their text.
        View more = findViewById(R.id.btn_sleep_more);
        EditText editText = findViewById(R.id.edit_sleep_more);

        View abjust = findViewById(R.id.btn_sleep_abjust);
        EditText sleepPercentEdit = findViewById(R.id.edit_sleep_abjust);

        // With an expiry value of 1 these views are disabled, but their listeners are still
        // attached below.
        if(expireValue == 1) {
            pb.setEnabled(false);
            more.setEnabled(false);
            abjust.setEnabled(false);
            sleepPercentEdit.setEnabled(false);
        }

        pb.setOnSeekBarChangeListener(new SleepSpanSeekListener(this, pb, editText));
        Switch sw = findViewById(R.id.switch_sleep_more);
        // The stored sleep span is in milliseconds; dividing by 1000 gives seconds for the bar.
        int sleepSpan = settings.getInt("last_sleep_span", 0)/1000;
        sw.setChecked(sleepSpan > 30 );
        // Spans above 30 s turn the switch on and widen the bar to 300; for example 120000 ms
        // gives 120 s, and a maximum of 300 keeps 120 from being clamped to 30 when progress is
        // set next.
        pb.setMax(sleepSpan > 30 ? 300 : 30);
        sw.setOnClickListener(new SwitchMaxListener(sw, pb));
        // Progress is set after setMax for that reason; SwitchMaxListener changes the maximum when
        // the switch is toggled.
        pb.setProgress( sleepSpan);

        Switch abSwitch = findViewById(R.id.switch_ab_sleep);
        // The AB-sleep switch is on only when the stored flag is exactly 1.
        abSwitch.setChecked(settings.getInt("last_sleep_when_ab", 0) == 1);

        abSwitch.setOnClickListener(new SleepSwitchListener(this, abSwitch));
        abSwitch = (Switch) findViewById(R.id.switch_sleep_abjust);
        int sleepAB = settings.getInt("last_sleep_ab_just", 0);
        abSwitch.setChecked(sleepAB == 1);
        // SleepSwitchClickListener gets all four sleep views so it can swap which pair is shown
        // when toggled.
        abSwitch.setOnClickListener(new SleepSwitchClickListener(this,
                abSwitch, more, editText, abjust, sleepPercentEdit));
        // A value of 1 hides the span button and field and shows the percentage pair; 0 shows the
        // span pair and hides the percentage pair.
        more.setVisibility(sleepAB == 1 ? View.GONE : View.VISIBLE);
        editText.setVisibility(sleepAB == 1 ? View.GONE : View.VISIBLE);
        abjust.setVisibility(sleepAB != 0 ? View.VISIBLE : View.GONE);
        sleepPercentEdit.setVisibility(sleepAB != 0 ? View.VISIBLE : View.GONE);
        // The edit field shows the raw stored value in milliseconds, not the seconds used by the
        // bar.
        editText.setText("" + settings.getInt("last_sleep_span", 0));
        more.setOnClickListener(new SleepSpanClickListener(this, editText, pb));

        // The adjustment percentage defaults to 100.
        sleepPercentEdit.setText("" + settings.getInt("last_sleep_adjust_perc", 100));
        abjust.setOnClickListener(new SleepPercentClickListener(this, sleepPercentEdit));

        // 片段重复展示次数
        bar = (SeekBar) findViewById(R.id.seekBarMarkMuch);
        bar.setOnSeekBarChangeListener(new MarkMuchSeekBarListener(this, bar));
        // Stored in tenths: 10 shows as "1.0" and 25 as "2.5"; the bar progress uses the raw
        // tenths value.
        maxCount = settings.getInt("mark_seg_repeat_much", 10);
        tvM = (TextView) findViewById(R.id.tv_mark_much);
        tvM.setText(String.format("%.1f", maxCount * 1.0 / 10));
        bar.setProgress(maxCount);

        // 整首播放，每首歌播放的遍数
        bar = (SeekBar) findViewById(R.id.seekBarAlbumRepeatCnt);
        bar.setOnSeekBarChangeListener(new AlbumRepeatSeekBarListener(this, bar));
        // The album repeat count is shown and set as a plain integer, default 1.
        maxCount = settings.getInt("album_repeat_cnt", 1);
        tvM = (TextView) findViewById(R.id.tv_album_repeat_much);
        tvM.setText("" + maxCount);
        bar.setProgress(maxCount);

        // 是否显示状态栏通知
        sw = (Switch) findViewById(R.id.switch_notify);
        // Notifications default to on (1); a change is handled through a checked-change listener
        // rather than a click.
        boolean notify = settings.getInt("last_notify_switch", 1) == 1;
        sw.setChecked(notify);
        sw.setOnCheckedChangeListener(new SettingSwitchListener(this));

        // Volume keys acting as commands defaults to off.
        boolean volAsCmd = settings.getInt("vol_as_cmd", 0) == 1;
        CheckBox volumeCmdCheck = findViewById(R.id.check_vol_as_cmd);
        volumeCmdCheck.setChecked(volAsCmd);
        volumeCmdCheck.setOnCheckedChangeListener(new VolumeCmdSwitchListener(this));

        // Keeping the screen on defaults to off.
        int keepScreenOn = settings.getInt("screen_on", 0); // false
        boolean screenOn = keepScreenOn == 1;
        CheckBox screenCb = findViewById(R.id.check_keep_screen_on);
        screenCb.setChecked(screenOn);
        screenCb.setOnCheckedChangeListener(new ScreenOnCheckListener(this));


        // 定时停止播放
        Switch quitSwitch = findViewById(R.id.switch_sleep_quit_time);
        AppCompatSeekBar quitSeekBar = findViewById(R.id.seekBarQuitTime);
        TextView quitTv = findViewById(R.id.tv_sleep_quit_time);

        // The quit switch reflects the store's in-memory sleepAfterPlay field rather than a saved
        // key, and the seek
        // bar and label only become visible when that mode is 1.
        boolean btMode = SettingsStore.getInstance().sleepAfterPlay == 1;
        // The seek bar and label are only made visible here; when the mode is off they keep
        // whatever visibility the layout gives them.
        quitSwitch.setChecked(btMode);

        if (btMode) {
            quitSeekBar.setVisibility(View.VISIBLE);
            quitTv.setVisibility(View.VISIBLE);
        }

        // The quit span is in minutes, default 30, and the label shows it with a minutes suffix.
        int quitSpan = settings.getInt("last_sleep_quit_span", 30);
        quitTv.setText(quitSpan + " 分钟");
        quitSeekBar.setProgress(quitSpan);

        // The switch listener receives the seek bar and label so it can show or hide them when
        // toggled.
        quitSwitch.setOnCheckedChangeListener(new SleepQuitSwitchListener(this, quitSeekBar, quitTv));
        quitSeekBar.setOnSeekBarChangeListener(new SleepQuitSeekListener(this, quitTv));


        Switch backSw = findViewById(R.id.switch_background_pause);
        // Pausing in the background defaults to off.
        backSw.setChecked(settings.getInt("last_background_pause", 0) == 1);
        backSw.setOnClickListener(new BackgroundPauseClickListener(this, backSw));

        backSw = (Switch) findViewById(R.id.switch_background_float);
        backSw.setChecked(settings.getInt("last_background_float", 0) == 1);
        // The floating-window switch uses FloatPermissionClickListener, which gets the switch so
        // it can change its checked state.
        backSw.setOnClickListener(new FloatPermissionClickListener(this, backSw));

        Switch btSwitch = findViewById(R.id.switch_bluetooth_pause);
        // Bluetooth control defaults to on (1).
        btSwitch.setChecked(settings.getInt("last_bluetooth_control", 1) == 1);
        btSwitch.setOnClickListener(new BluetoothClickListener(this, btSwitch));


        // 偏移控制
        {
            // Uses the same "bf_a" and "af_b" keys as the offset buttons above, but with a default
            // of 0.
            int prevOffset = settings.getInt("bf_a", 0);

            SeekBarWithText seekBarWithText = findViewById(R.id.seekBarPlayOffsetA);
            seekBarWithText.setProgress(prevOffset);
            // The text is updated explicitly after setProgress so the label matches the restored
            // value before any listener runs.
            seekBarWithText.updateProgressText();
            seekBarWithText.setOnSeekBarChangeListener(new PlayOffsetASeekBarListener(
                    this,
                    seekBarWithText
            ));

            prevOffset = settings.getInt("af_b", 0);
            seekBarWithText = (SeekBarWithText) findViewById(R.id.seekBarPlayOffsetB);
            seekBarWithText.setProgress(prevOffset);
            seekBarWithText.updateProgressText();
            // The B offset follows the same restore, refresh and listen order as the A offset.
            seekBarWithText.setOnSeekBarChangeListener(new PlayOffsetBSeekBarListener(this, seekBarWithText));
        }

        // 网络地址选择
        View localNetButton = findViewById(R.id.tv_net_url_1);
        View wanNetButton = findViewById(R.id.tv_net_url_2);
        TextView currentNetUrlInfo = findViewById(R.id.tv_net_url_show);
        // 0 selects the local network address and any other value selects the wide-area one; the
        // default is 1.
        int curNetUrlType = settings.getInt("last_net_url_type", 1);  // 默认选择的域名
        currentNetUrlInfo.setText(curNetUrlType == 0 ? "已选内网" : "已选外网");
        // Both buttons get the info label so the chosen network can be shown as soon as it is
        // selected.
        localNetButton.setOnClickListener(new LocalNetClickListener(this, currentNetUrlInfo));
        wanNetButton.setOnClickListener(new WanNetClickListener(this, currentNetUrlInfo));

        // The upgrade dialog appears for any nonzero expiry value, including values other than 1
        // that leave the controls enabled.
        if(expireValue != 0) {
            BaseDialog dialog = new BaseDialog(this, R.layout.vip_tip_toast, 300, 180, true);
            TextView title = dialog.findViewById(R.id.ToastContent);
            // Each dialog view is null-checked because the dialog's findViewById may not find the
            // id in its layout.
            if (title != null) {
                title.setText("提示");
            }

            TextView content = dialog.findViewById(R.id.ToastContentSub);
            if (content != null) {
                content.setText("体验时间结束，部分设置不可用\n升级为Pro版后解锁全部设置");
            }

            TextView okButton = dialog.findViewById(R.id.toast_ok);
            if(okButton != null) {
                okButton.setText("升级为Pro版");
            }

            // The ok button opens the upgrade flow and the quit button is handled by
            // DialogCallback, which receives the dialog.
            dialog.bindClickActions(R.id.toast_ok, new SettingUpgradeListener(this));
            dialog.bindClickActions(R.id.toast_quit, new DialogCallback(dialog));
            dialog.show();
        }

        // The filter listens for the "has_changed" actions, which differ from the "change" actions
        // that SpeedPitchClickListener sends, so this screen reacts only to replies carrying the
        // new absolute values.
        IntentFilter filter = new IntentFilter();
        filter.addAction("setting_data_has_changed_speed");
        filter.addAction("setting_data_has_changed_pitch");
        changeReceiver = new SettingChangeReceiver();
        // Registered last, once every view the receiver updates has been set up.
        registerReceiver(changeReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Guarded because onCreate might not have reached registration, and unregistering a
        // receiver that was never registered throws.
        if(changeReceiver != null) {
            unregisterReceiver(changeReceiver);
        }
    }

    /**
     * Reads the current offset from the store on each click instead of caching it; up and down
     * move by 50 ms within 0 to 600, and a label tap resets to 200.
     */
    public final  class OffsetClickListener  implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(expireValue == 1) {
                AppUtil.showMessage(activity, "部分设置为体验功能 请升级为Pro版");
                return;
            }

            int preOffset = 0;
            TextView tvM;
            int id = view.getId();
            // Out-of-range steps return without storing, for example 550 goes to 600 and is saved,
            // then 600 would become 650 and the click is ignored.
            if(id == R.id.btn_bf_a_up) {
                preOffset =  settings.getInt("bf_a", 200);
                preOffset += 50;
                if(preOffset > 600) {
                    return;
                }
                settings.putString("bf_a", "" + preOffset);
                tvM = (TextView) findViewById(R.id.tv_bf_a);
                tvM.setText("" + preOffset + "ms");
                return;
            }

            // At 0, a down step would give -50, so the click is ignored and the value stays 0.
            if(id == R.id.btn_bf_a_down) {
                preOffset = settings.getInt("bf_a", 200);
                preOffset -= 50;
                if(preOffset < 0) {
                    return;
                }
                settings.putString("bf_a", "" + preOffset);
                tvM = (TextView) findViewById(R.id.tv_bf_a);
                tvM.setText("" + preOffset + "ms");
                return;
            }

            // The B offset uses the same 50 ms step and 0 to 600 bounds as the A offset.
            if(id == R.id.btn_af_b_up) {
                preOffset =  settings.getInt("af_b", 200);
                preOffset += 50;
                if(preOffset > 600) {
                    return;
                }
                settings.putString("af_b", "" + preOffset);
                tvM = (TextView) findViewById(R.id.tv_af_b);
                tvM.setText("" + preOffset + "ms");
                return;
            }

            if(id == R.id.btn_af_b_down) {
                preOffset = settings.getInt("af_b", 200);
                preOffset -= 50;
                if(preOffset < 0) {
                    return;
                }
                settings.putString("af_b", "" + preOffset);
                tvM = (TextView) findViewById(R.id.tv_af_b);
                tvM.setText("" + preOffset + "ms");
                return;
            }

            // Tapping a label restores the default of 200 ms for that offset.
            if(id == R.id.tv_bf_a) {
                settings.putString("bf_a", "" + 200);
                tvM = (TextView) findViewById(R.id.tv_bf_a);
                tvM.setText("" + 200 + "ms");
                return;
            }

            if(id == R.id.tv_af_b) {
                settings.putString("af_b", "" + 200);
                tvM = (TextView) findViewById(R.id.tv_af_b);
                tvM.setText("" + 200 + "ms");
                return;
            }

        }
    }


    // 变速 变调触发监听器
    public final class SpeedPitchClickListener implements View.OnClickListener {

        /**
         * Sends a request and leaves the value unchanged: -1 for down, +1 for up, 0 for a label
         * tap; the label changes only when SettingChangeReceiver gets the reply.
         */
        @Override
        public void onClick(View v) {
            if(expireValue == 1) {
                AppUtil.showMessage(activity, "部分设置为体验功能 请升级为Pro版");
                return;
            }

            // Starts with the speed action and extra name; only the pitch branches replace them.
            Intent intent = new Intent();
            String action = "setting_data_change_speed";
            String extraName = "setting_speed";

            int id = v.getId();
            if(id == R.id.btn_speedDown) {
                 intent.setAction(action);
                 intent.putExtra(extraName, -1);
            } else if(id == R.id.btn_speedUp) {
                intent.setAction(action);
                intent.putExtra(extraName, 1);
            } else if(id == R.id.tv_speedinfo) {
                 intent.setAction(action);
                 intent.putExtra(extraName, 0);
            } else if(id == R.id.btn_pitchDown) {
                action = "setting_data_change_pitch";
                extraName = "setting_pitch";
                intent.setAction(action);
                intent.putExtra(extraName, -1);
            } else if(id == R.id.btn_pitchUp) {
                action = "setting_data_change_pitch";
                extraName = "setting_pitch";
                intent.setAction(action);
                intent.putExtra(extraName, 1);
            } else if(id == R.id.tv_pitchinfo) {
                action = "setting_data_change_pitch";
                extraName = "setting_pitch";
                 intent.setAction(action);
                 intent.putExtra(extraName, 0);
            }

            // Broadcast through the activity's Context, so the request leaves this screen and does
            // not touch local state.
            activity.sendBroadcast(intent);
        }
    }

    // 时间范围变化
    public final  class SegStepClickListener implements View.OnClickListener {

        /**
         * Works on the segStep field, then stores it as a string and redraws the label, so the
         * field and the store stay in step.
         */
        @Override
        public void onClick(View v) {
            if(expireValue == 1) {
                AppUtil.showMessage(activity, "部分设置为体验功能 请升级为Pro版");
                return;
            }

            TextView tv = findViewById(R.id.tv_segStepInfo);
            int id = v.getId();

            if(id == R.id.btn_segStepDown) {
                // Bounded at 50: stepping down from 100 gives 50, and a further down click returns
                // without change.
                if(segStep <= 50) {
                    return;
                }
                segStep -= 50;
                settings.putString("seg_step", segStep + "");
                tv.setText(String.format("%d ms", segStep));
            } else if(id == R.id.btn_segStepUp) {
                // Bounded at 1500: 1450 steps up to 1500, and the next up click is ignored.
                if(segStep >= 1500) {
                    return;
                }
                segStep += 50;
                settings.putString("seg_step", segStep + "");
                tv.setText(String.format("%d ms", segStep));
            } else if(id == R.id.tv_segStepInfo) {
                // A label tap restores the default of 150 ms.
                segStep = 150;
                settings.putString("seg_step", segStep + "");
                tv.setText(String.format("%d ms", segStep));
            }
        }
    }

    // A B 时间范围变化
    public final  class AbStepClickListener implements View.OnClickListener {

        /**
         * Same 50 to 1500 bounds and 50 ms step as SegStepClickListener, but the label tap resets
         * to 200.
         */
        @Override
        public void onClick(View v) {
            if(expireValue == 1) {
                AppUtil.showMessage(activity, "部分设置为体验功能 请升级为Pro版");
                return;
            }

            TextView tv = findViewById(R.id.tv_abStepInfo);
            int id = v.getId();

            if(id == R.id.btn_abStepDown) {
                if(abStep <= 50) {
                    return;
                }
                abStep -= 50;
                settings.putString("ab_step", abStep + "");
                tv.setText(String.format("%d ms", abStep));
            } else if(id == R.id.btn_abStepUp) {
                if(abStep >= 1500) {
                    return;
                }
                abStep += 50;
                settings.putString("ab_step", abStep + "");
                tv.setText(String.format("%d ms", abStep));
            } else if(id == R.id.tv_abStepInfo) {
                abStep = 200;
                settings.putString("ab_step", "200");
                tv.setText(String.format("%d ms", abStep));
            }
        }
    }

    // 片段重复时，添加上下阈值，判断是否有效内容
    public final  class NoVoiceClickListener implements View.OnClickListener {

        /**
         * Reads the span from the store on each click and keeps it between 200 and 900 ms in 50 ms
         * steps; a label tap resets it to 600.
         */
        @Override
        public void onClick(View v) {
            if(expireValue == 1) {
                AppUtil.showMessage(activity, "部分设置为体验功能 请升级为Pro版");
                return;
            }

            int id = v.getId();
            int noVoiceSpan = 0;
            TextView tv;
            if(id == R.id.btn_seg_no_voice_up) {
                noVoiceSpan = settings.getInt("no_voice_time_span", 600);
                noVoiceSpan += 50;
                // For example 900 plus 50 gives 950, which exceeds the limit, so the click is
                // ignored.
                if(noVoiceSpan > 900) {
                    return;
                }
                settings.putString("no_voice_time_span", "" + noVoiceSpan);
                tv = (TextView) findViewById(R.id.tv_seg_no_voice);
                tv.setText(noVoiceSpan + "ms");
                return;
            }
            if(id == R.id.btn_seg_no_voice_down) {
                noVoiceSpan = settings.getInt("no_voice_time_span", 600);
                noVoiceSpan -= 50;

                // For example 250 steps down to 200 and is saved, but 200 would become 150, so
                // that click is ignored.
                if(noVoiceSpan < 200) {
                    return;
                }
                settings.putString("no_voice_time_span", "" + noVoiceSpan);
                tv = (TextView) findViewById(R.id.tv_seg_no_voice);
                tv.setText(noVoiceSpan + "ms");
                return ;
            }

            if(id == R.id.tv_seg_no_voice) {
                settings.putString("no_voice_time_span", "600");
                tv = (TextView) findViewById(R.id.tv_seg_no_voice);
                tv.setText("600ms");
                return;
            }
        }
    }

    /**
     * Picks the speed or pitch label by action and shows the received value divided by 100, for
     * example 80 gives "x0.8"; any other action changes nothing.
     */
    public final  class SettingChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            int value = 0;
            String action = intent.getAction();
            TextView tv = null;
            if(action.equals("setting_data_has_changed_speed")) {
                // A missing extra yields 0, which would display as "x0.0".
                value = intent.getIntExtra("setting_speed", 0);
                tv = (TextView) findViewById(R.id.tv_speedinfo);
                tv.setText(String.format("x%.1f", (value / 100.0f)));
            } else if(action.equals("setting_data_has_changed_pitch")) {
                value = intent.getIntExtra("setting_pitch", 0);
                tv = (TextView) findViewById(R.id.tv_pitchinfo);
                tv.setText(String.format("x%.1f", (value / 100.0f)));
            }

        }
    }
}
