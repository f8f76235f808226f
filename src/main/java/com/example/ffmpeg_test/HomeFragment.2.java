package com.example.ffmpeg_test;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CustomImgTextButton;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SwipeTouchListener;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import databinding.HomeBinding;
import per.goweii.actionbarex.ActionBarEx;
import listener.WaveLongClickListener;
import app.listener.PlaybackControlListener;
import app.listener.OpenAllFilesClickListener;
import app.listener.DetailOpenLongClickListener;
import app.listener.HomeDetailLongClickListener;
import app.listener.FileLongClickListener;
import app.listener.SpeedPickerListener;
import app.listener.AiParseClickListener;
import app.listener.RepeatCountPickerListener;
import app.listener.PickerLongClickListener;
import app.listener.PlaySettingClickListener;
import app.listener.SeekBackClickListener;
import app.listener.SeekForwardClickListener;
import listener.LyricLine2ClickListener;
import app.listener.RandomTipTask;
import app.listener.HomeAutoCheckRunnable;
import app.listener.NextTipClickListener;
import app.listener.PlayerSuperTraceTask;
import app.listener.HideTipLongClickListener;
import views.ViewBinders;

public class HomeFragment extends Fragment {

    public static final int FLAGS;

    /**
     * Reacts only to clicks from textRepeatInfo. The same listener on any other view does nothing.
     */
    public final class RepeatInfoClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.textRepeatInfo) {
                HomeFragment.updateProgressUi(HomeFragment.this);
            }
        }
    }

    /**
     * Handles the A and B buttons and logs which one was pressed through the settings store.
     */
    public final class AbButtonClickListener implements View.OnClickListener {
        @Override

        public final void onClick(android.view.View view) {
            // The label starts as "A", so a click from any other view still logs "ab set A" after
            // neither branch runs.
            String settingValue = "A";
            if (view.getId() == R.id.btn_A) {
                // Button A passes -1 as the first argument and button B passes 1. The second
                // argument is -1 in both cases.
                setRepeatPos(-1, -1);
                settingValue = "A";
            } else if (view.getId() == R.id.btn_B) {
                setRepeatPos(1, -1);
                settingValue = "B";
            }
            HomeFragment.this.settings.logEvent("ab set " + settingValue);
        }
    }

    /**
     * Bound to the main looper, so messages run on the UI thread. Every message falls into the
     * empty default case and is ignored.
     */
    public static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * Set from PlayerController.getInstance() during view creation, and null before then.
     */
    public PlayerController player = null;
    public int duration = 0;
    public MyPlayer player2 = new MyPlayer();
    /**
     * The seek step is in milliseconds, default 5000. It is overwritten from last_seek_step on
     * creation.
     */
    public int seekStepMs = 5000;
    public int sleepSpan = 0;
    public int maxProgress = 100;
    public String filePath;
    public String pendingPath;
    public boolean abRepeatEnabled = false;
    public int repeatPosA = 0;
    public int segmentIndex2 = 0;
    public int defaultRepeat = 3;
    public int repeatCount = 3;
    /**
     * Loaded from the mark_seg_repeat_much setting, default 10.
     */
    public int seekStepSeconds = 10;
    public int repeatSequent = 1;
    public SettingsStore settings = null;

    /**
     * Loaded from last_play_file_from. The value 2 means album playback, and the code falls back
     * to 1 when the album cannot be used.
     */
    public int abRepeatMode = 1;
    public String albumName;
    /**
     * Stays null unless album mode 2 is active at creation.
     */
    public LinkedList<String> albumList = null;
    public int albumIndex = 0;
    public int albumPlayMode = 0;
    public int lyricMode = 0;
    public int lyricLineChoice = 0;
    public TextView titleView;
    public int blinkState = 0;
    public int loopCount = 0;

    public HeadsetPhoneReceiver headsetReceiver;
    public FileListReceiver fileListReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public PlayControlReceiver playControlReceiver;
    public MediaVolumeReceiver fetchWordReceiver;
    public SettingChangeReceiver batteryReceiver;
    public AppEventReceiver appEventReceiver;
    public ArrayList<String> history2 = new ArrayList<>();
    public ConstraintLayout rootLayout;
    public HomeBinding binding;
    public MediaSessionCompat mediaSession;

    /**
     * Builds the whole home screen: it binds the required views, loads saved settings, registers
     * broadcast receivers, wires listeners, fills the speed and repeat pickers, and opens the last
     * file or the sample. A missing required view throws NullPointerException naming that view.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LayoutInflater layoutInflater = getLayoutInflater();
        // The view is inflated with no parent and attachToRoot false, so no parent layout params
        // are applied at inflation time.
        View inflatedView = layoutInflater.inflate(R.layout.fragment_home, null, false);
        int viewId;
        // Each required view is looked up in turn; the first missing one ends the block and is reported.
        missingId:
        {
            viewId = R.id.areaAutoPlay;
            ConstraintLayout areaAutoPlay = (ConstraintLayout) ViewBinders.findChildView(inflatedView, R.id.areaAutoPlay);
            if (areaAutoPlay == null) break missingId;
            viewId = R.id.areaAutoPlay2;
            ConstraintLayout areaAutoPlay2 = (ConstraintLayout) ViewBinders.findChildView(inflatedView, R.id.areaAutoPlay2);
            if (areaAutoPlay2 == null) break missingId;
            viewId = R.id.areaCommonPlay;
            LinearLayout areaCommonPlay = (LinearLayout) ViewBinders.findChildView(inflatedView, R.id.areaCommonPlay);
            if (areaCommonPlay == null) break missingId;
            viewId = R.id.backgroundView;
            View backgroundView = ViewBinders.findChildView(inflatedView, R.id.backgroundView);
            if (backgroundView == null) break missingId;
            viewId = R.id.btn_A;
            CustomImgTextButton btnA = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_A);
            if (btnA == null) break missingId;
            viewId = R.id.btn_ALeft;
            CustomImgTextButton btnALeft = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_ALeft);
            if (btnALeft == null) break missingId;
            viewId = R.id.btn_ARight;
            CustomImgTextButton btnARight = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_ARight);
            if (btnARight == null) break missingId;
            viewId = R.id.btn_addDot;
            CustomImgTextButton btnAddDot = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_addDot);
            if (btnAddDot == null) break missingId;
            viewId = R.id.btn_ai_parse;
            CustomImgTextButton btnAiParse = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_ai_parse);
            if (btnAiParse == null) break missingId;
            viewId = R.id.btn_B;
            CustomImgTextButton btnB = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_B);
            if (btnB == null) break missingId;
            viewId = R.id.btn_BLeft;
            CustomImgTextButton btnBLeft = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_BLeft);
            if (btnBLeft == null) break missingId;
            viewId = R.id.btn_BRight;
            CustomImgTextButton btnBRight = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_BRight);
            if (btnBRight == null) break missingId;
            viewId = R.id.btn_blink_play;
            CustomImgTextButton btnBlinkPlay = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_blink_play);
            if (btnBlinkPlay == null) break missingId;
            viewId = R.id.btn_insertDot;
            CustomImgTextButton btnInsertDot = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_insertDot);
            if (btnInsertDot == null) break missingId;
            viewId = R.id.btn_left_shift;
            CustomImgTextButton btnLeftShift = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_left_shift);
            if (btnLeftShift == null) break missingId;
            viewId = R.id.btn_lyric_expand;
            ImageButton btnLyricExpand = (ImageButton) ViewBinders.findChildView(inflatedView, R.id.btn_lyric_expand);
            if (btnLyricExpand == null) break missingId;
            viewId = R.id.btn_mark_seg;
            CustomImgTextButton btnMarkSeg = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_mark_seg);
            if (btnMarkSeg == null) break missingId;
            viewId = R.id.btn_mergeDot;
            CustomImgTextButton btnMergeDot = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_mergeDot);
            if (btnMergeDot == null) break missingId;
            viewId = R.id.btn_next_seg;
            CustomImgTextButton btnNextSeg = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_next_seg);
            if (btnNextSeg == null) break missingId;
            viewId = R.id.btn_part_more;
            CustomImgTextButton btnPartMore = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_part_more);
            if (btnPartMore == null) break missingId;
            viewId = R.id.btn_pause;
            ImageButton btnPause = (ImageButton) ViewBinders.findChildView(inflatedView, R.id.btn_pause);
            if (btnPause == null) break missingId;
            viewId = R.id.btn_play;
            ImageButton btnPlay = (ImageButton) ViewBinders.findChildView(inflatedView, R.id.btn_play);
            if (btnPlay == null) break missingId;
            viewId = R.id.btn_prev_seg;
            CustomImgTextButton btnPrevSeg = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_prev_seg);
            if (btnPrevSeg == null) break missingId;
            viewId = R.id.btn_record;
            CustomImgTextButton btnRecord = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_record);
            if (btnRecord == null) break missingId;
            viewId = R.id.btn_removeDot;
            CustomImgTextButton btnRemoveDot = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_removeDot);
            if (btnRemoveDot == null) break missingId;
            viewId = R.id.btn_reset_ab;
            CustomImgTextButton btnResetAb = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_reset_ab);
            if (btnResetAb == null) break missingId;
            viewId = R.id.btn_right_shift;
            CustomImgTextButton btnRightShift = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_right_shift);
            if (btnRightShift == null) break missingId;
            viewId = R.id.btn_seekBack;
            ImageButton btnSeekBack = (ImageButton) ViewBinders.findChildView(inflatedView, R.id.btn_seekBack);
            if (btnSeekBack == null) break missingId;
            viewId = R.id.btn_seekBack2;
            CustomImgTextButton btnSeekBack2 = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_seekBack2);
            if (btnSeekBack2 == null) break missingId;
            viewId = R.id.btn_seekForward;
            ImageButton btnSeekForward = (ImageButton) ViewBinders.findChildView(inflatedView, R.id.btn_seekForward);
            if (btnSeekForward == null) break missingId;
            viewId = R.id.btn_seekForward2;
            CustomImgTextButton btnSeekForward2 = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_seekForward2);
            if (btnSeekForward2 == null) break missingId;
            viewId = R.id.btn_seg_ALeft;
            CustomImgTextButton btnSegALeft = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_seg_ALeft);
            if (btnSegALeft == null) break missingId;
            viewId = R.id.btn_seg_ARight;
            CustomImgTextButton btnSegARight = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_seg_ARight);
            if (btnSegARight == null) break missingId;
            viewId = R.id.btn_seg_BLeft;
            CustomImgTextButton btnSegBLeft = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_seg_BLeft);
            if (btnSegBLeft == null) break missingId;
            viewId = R.id.btn_seg_BRight;
            CustomImgTextButton btnSegBRight = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_seg_BRight);
            if (btnSegBRight == null) break missingId;
            viewId = R.id.btn_segMore;
            CustomImgTextButton btnSegMore = (CustomImgTextButton) ViewBinders.findChildView(inflatedView, R.id.btn_segMore);
            if (btnSegMore == null) break missingId;
            viewId = R.id.btn_setting_wave;
            ImageButton btnSettingWave = (ImageButton) ViewBinders.findChildView(inflatedView, R.id.btn_setting_wave);
            if (btnSettingWave == null) break missingId;
            // The inflated root must be a ConstraintLayout. If the layout's root type changes,
            // this cast throws ClassCastException instead of the missing-view error below.
            ConstraintLayout rootView = (ConstraintLayout) inflatedView;
            viewId = R.id.ctrMaskViewSegInfo;
            TextView ctrMaskViewSegInfo = (TextView) ViewBinders.findChildView(inflatedView, R.id.ctrMaskViewSegInfo);
            if (ctrMaskViewSegInfo == null) break missingId;
            viewId = R.id.ctrMaskViewToast;
            TextView ctrMaskViewToast = (TextView) ViewBinders.findChildView(inflatedView, R.id.ctrMaskViewToast);
            if (ctrMaskViewToast == null) break missingId;
            viewId = R.id.lyricMaskView;
            TextView lyricMaskView = (TextView) ViewBinders.findChildView(inflatedView, R.id.lyricMaskView);
            if (lyricMaskView == null) break missingId;
            viewId = R.id.lyricStripView;
            TextView lyricStripView = (TextView) ViewBinders.findChildView(inflatedView, R.id.lyricStripView);
            if (lyricStripView == null) break missingId;
            viewId = R.id.main_abc;
            // This view, and the ones checked the same way below, must exist but are not passed to
            // HomeBinding. Their later use goes through findViewById.
            if ((ActionBarEx) ViewBinders.findChildView(inflatedView, R.id.main_abc) == null) break missingId;
            viewId = R.id.main_play_setting;
            TextView mainPlaySetting = (TextView) ViewBinders.findChildView(inflatedView, R.id.main_play_setting);
            if (mainPlaySetting == null) break missingId;
            viewId = R.id.panel_control;
            if ((ConstraintLayout) ViewBinders.findChildView(inflatedView, R.id.panel_control) == null) break missingId;
            viewId = R.id.panel_control_video;
            ConstraintLayout panelControlBottom = (ConstraintLayout) ViewBinders.findChildView(inflatedView, R.id.panel_control_video);
            if (panelControlBottom == null) break missingId;
            viewId = R.id.panel_file_info;
            if ((ConstraintLayout) ViewBinders.findChildView(inflatedView, R.id.panel_file_info) == null) break missingId;
            viewId = R.id.panel_lyric_content;
            ConstraintLayout panelLyricContent = (ConstraintLayout) ViewBinders.findChildView(inflatedView, R.id.panel_lyric_content);
            if (panelLyricContent == null) break missingId;
            viewId = R.id.panel_seek_bar;
            if ((ConstraintLayout) ViewBinders.findChildView(inflatedView, R.id.panel_seek_bar) == null) break missingId;
            viewId = R.id.playInfo;
            TextView playInfo = (TextView) ViewBinders.findChildView(inflatedView, R.id.playInfo);
            if (playInfo == null) break missingId;
            viewId = R.id.repeat_picker;
            PickerView repeatPicker = (PickerView) ViewBinders.findChildView(inflatedView, R.id.repeat_picker);
            if (repeatPicker == null) break missingId;
            viewId = R.id.rv_lyric_content;
            RecyclerView rvLyricContent = (RecyclerView) ViewBinders.findChildView(inflatedView, R.id.rv_lyric_content);
            if (rvLyricContent == null) break missingId;
            viewId = R.id.seekBar;
            SeekBarWithText seekBar = (SeekBarWithText) ViewBinders.findChildView(inflatedView, R.id.seekBar);
            if (seekBar == null) break missingId;
            viewId = R.id.segDurationInfo;
            TextView segDurationInfo = (TextView) ViewBinders.findChildView(inflatedView, R.id.segDurationInfo);
            if (segDurationInfo == null) break missingId;
            viewId = R.id.switch_hide_ab_panel;
            Switch switchHideAbPanel = (Switch) ViewBinders.findChildView(inflatedView, R.id.switch_hide_ab_panel);
            if (switchHideAbPanel == null) break missingId;
            viewId = R.id.switch_lyric_line1_main;
            Switch switchLyricLine1Main = (Switch) ViewBinders.findChildView(inflatedView, R.id.switch_lyric_line1_main);
            if (switchLyricLine1Main == null) break missingId;
            viewId = R.id.switch_lyric_line2_main;
            Switch switchLyricLine2Main = (Switch) ViewBinders.findChildView(inflatedView, R.id.switch_lyric_line2_main);
            if (switchLyricLine2Main == null) break missingId;
            viewId = R.id.switch_lyric_main;
            Switch switchLyricMain = (Switch) ViewBinders.findChildView(inflatedView, R.id.switch_lyric_main);
            if (switchLyricMain == null) break missingId;
            viewId = R.id.textLyricView;
            LyricView textLyricView = (LyricView) ViewBinders.findChildView(inflatedView, R.id.textLyricView);
            if (textLyricView == null) break missingId;
            viewId = R.id.textRepeatInfo;
            TextView textRepeatInfo = (TextView) ViewBinders.findChildView(inflatedView, R.id.textRepeatInfo);
            if (textRepeatInfo == null) break missingId;
            viewId = R.id.textTimeStart;
            TextView textTimeStart = (TextView) ViewBinders.findChildView(inflatedView, R.id.textTimeStart);
            if (textTimeStart == null) break missingId;
            viewId = R.id.textTimeTotal;
            TextView textTimeTotal = (TextView) ViewBinders.findChildView(inflatedView, R.id.textTimeTotal);
            if (textTimeTotal == null) break missingId;
            viewId = R.id.tl_play_mode;
            TabLayout tlPlayMode = (TabLayout) ViewBinders.findChildView(inflatedView, R.id.tl_play_mode);
            if (tlPlayMode == null) break missingId;
            viewId = R.id.tv_app_tip;
            TextView textAppTip = (TextView) ViewBinders.findChildView(inflatedView, R.id.tv_app_tip);
            if (textAppTip == null) break missingId;
            viewId = R.id.tv_repeat_picker;
            TextView textRepeatPicker = (TextView) ViewBinders.findChildView(inflatedView, R.id.tv_repeat_picker);
            if (textRepeatPicker == null) break missingId;
            viewId = R.id.tv_speed_picker;
            if ((PickerView) ViewBinders.findChildView(inflatedView, R.id.tv_speed_picker) == null) break missingId;
            viewId = R.id.vertical_video_close;
            Button verticalVideoClose = (Button) ViewBinders.findChildView(inflatedView, R.id.vertical_video_close);
            if (verticalVideoClose == null) break missingId;
            viewId = R.id.vertical_video_expand;
            Button verticalVideoExpand = (Button) ViewBinders.findChildView(inflatedView, R.id.vertical_video_expand);
            if (verticalVideoExpand == null) break missingId;
            viewId = R.id.videoView;
            SurfaceView videoView = (SurfaceView) ViewBinders.findChildView(inflatedView, R.id.videoView);
            if (videoView == null) break missingId;
            viewId = R.id.videoView2;
            SurfaceView videoView2 = (SurfaceView) ViewBinders.findChildView(inflatedView, R.id.videoView2);
            if (videoView2 == null) break missingId;
            viewId = R.id.videoViewFrame;
            ConstraintLayout videoViewFrame = (ConstraintLayout) ViewBinders.findChildView(inflatedView, R.id.videoViewFrame);
            if (videoViewFrame == null) break missingId;
            viewId = R.id.waveView;
            WaveView waveView = (WaveView) ViewBinders.findChildView(inflatedView, R.id.waveView);
            if (waveView == null) break missingId;

            // The argument order must match the HomeBinding constructor exactly. Several arguments
            // share a type, so swapping two of them would still compile.
            binding = new HomeBinding(rootView, areaAutoPlay, areaAutoPlay2, areaCommonPlay, backgroundView, btnA, btnALeft, btnARight, btnAddDot,
                    btnAiParse, btnB, btnBLeft, btnBRight, btnBlinkPlay, btnInsertDot, btnLeftShift, btnLyricExpand, btnMarkSeg, btnMergeDot, btnNextSeg, btnPartMore,
                    btnPause, btnPlay, btnPrevSeg, btnRecord, btnRemoveDot, btnResetAb, btnRightShift, btnSeekBack, btnSeekBack2, btnSeekForward,
                    btnSeekForward2, btnSegALeft, btnSegARight, btnSegBLeft, btnSegBRight, btnSegMore, btnSettingWave, ctrMaskViewSegInfo, ctrMaskViewToast, lyricMaskView,
                    lyricStripView, mainPlaySetting, panelControlBottom, panelLyricContent, playInfo, repeatPicker,
                    rvLyricContent, seekBar, segDurationInfo, switchHideAbPanel, switchLyricLine1Main, switchLyricLine2Main, switchLyricMain, textLyricView, textRepeatInfo, textTimeStart,
                    textTimeTotal, tlPlayMode, textAppTip, textRepeatPicker, verticalVideoClose, verticalVideoExpand, videoView, videoView2, videoViewFrame, waveView);
            // rootLayout is later used for findViewById calls on views that are not part of the
            // binding, such as textInfo and the action bar.
            this.rootLayout = this.binding.rootView;
            // A last_init_privacy of -1 means the value was never stored, so the privacy screen is
            // launched. The same -1 test later gates fetchTips, reading the user code and the
            // random tip thread, so none of these run before that value exists.
            if (SettingsStore.getInstance().getInt("last_init_privacy", -1) == -1) {
                Intent intent = new Intent();
                intent.setClass(this.getContext(), InitPrivacyActivity.class);
                this.startActivity(intent);
            }

            this.getContext();
            this.player = PlayerController.getInstance();

            // The chained assignment first stores the shared SettingsStore in settings, then gives
            // defaultRepeat and repeatCount the same saved repeat count, 3 when none is saved.
            // Later lines read settings, so this line must stay ahead of them.
            this.repeatCount = (this.defaultRepeat = (this.settings = SettingsStore.getInstance()).getInt("last_repeat_cnt_setting", 3));
            this.seekStepSeconds = this.settings.getInt("mark_seg_repeat_much", 10);
            this.repeatSequent = this.settings.getInt("seg_repeat_sequent", 1);
            this.seekStepMs = this.settings.getInt("last_seek_step", 5000);
            // A saved last_sleep_ab_just of 0 selects the sleep-timer mode: the saved span goes to
            // both sleepSpan and the player's timerDuration, and A-B repeat is off. Any other
            // value turns A-B repeat on and loads a percentage into maxProgress, 100 by default.
            // In that case sleepSpan and timerDuration keep their earlier values.
            if (this.settings.getInt("last_sleep_ab_just", 0) == 0) {
                this.sleepSpan = this.settings.getInt("last_sleep_span", 0);
                this.player.timerDuration = this.sleepSpan;
                this.abRepeatEnabled = false;
            } else {
                this.abRepeatEnabled = true;
                this.maxProgress = this.settings.getInt("last_sleep_adjust_perc", 100);
            }

            this.abRepeatMode = this.settings.getInt("last_play_file_from", 1);
            this.albumName = this.settings.getString("last_album_name");
            this.albumIndex = this.settings.getInt("last_play_album_index", 0);
            this.albumPlayMode = this.settings.getInt("last_play_album_mode", 0);
            // last_show_wave defaults to 1, so the wave view is shown unless the setting was
            // explicitly saved with another value.
            int last_show_wave = this.settings.getInt("last_show_wave", 1);
            WaveView waveView2 = this.binding.waveView;
            int vis = last_show_wave;
            // 如果是1，设为VISIBLE(0)，否则设为GONE(8)
            waveView2.setVisibility(vis == 1 ? 0 : 8);

            if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1)
                this.fetchTips();

            // Controls are disabled here, before the media session, receivers, player setup and
            // file open are done.
            this.setControlsEnabled(false);
            try {
                // A failure while building the media session is logged and does not stop the rest
                // of the view setup.
                this.setupMediaSession();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These are system broadcasts for phone state, wired headset, Bluetooth headset and
            // media button. The receiver is registered without an export flag, unlike the
            // app-defined actions below.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.HEADSET_PLUG");
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.intent.action.MEDIA_BUTTON");
            this.headsetReceiver = new HeadsetPhoneReceiver();
            this.getContext().registerReceiver(this.headsetReceiver, intentFilter);

            intentFilter = new IntentFilter();
            intentFilter.addAction("FileListAction");
            intentFilter.addAction("RecvScanFile");
            this.fileListReceiver = new FileListReceiver();
            // App-defined actions are registered with RECEIVER_NOT_EXPORTED, so only broadcasts
            // sent from inside this app reach these receivers.
            ContextCompat.registerReceiver(this.getContext(), this.fileListReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            intentFilter = new IntentFilter();
            intentFilter.addAction("PlayerInfoAction");
            intentFilter.addAction("PlayerRepeatCheckAction");
            intentFilter.addAction("ActionRestartRecord");
            this.playerInfoReceiver = new PlayerInfoReceiver();
            ContextCompat.registerReceiver(this.getContext(), this.playerInfoReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            intentFilter = new IntentFilter();
            intentFilter.addAction("PlayCtrolPlay");
            intentFilter.addAction("PlayCtrolStop");
            intentFilter.addAction("PlayCtrolPrev");
            intentFilter.addAction("PlayCtrolNext");
            intentFilter.addAction("PlayCtrolRemoveSeg");
            intentFilter.addAction("PlayCtrolExpand");
            intentFilter.addAction("PlayCtrolMarkSeg");
            intentFilter.addAction("seek_segment_index");
            intentFilter.addAction("ActionSeekToTime");
            intentFilter.addAction("ActionSetAB");
            intentFilter.addAction("ActionMarkSegAB");
            intentFilter.addAction("PlayCtrolSeek");
            intentFilter.addAction("VolumeChangeCmd");
            intentFilter.addAction("PlayAlbumPrev");
            intentFilter.addAction("PlayAlbumNext");
            intentFilter.addAction("PlayBlink");
            intentFilter.addAction("PlayResetBlink");
            intentFilter.addAction("RemoteCtlLyricMask");
            intentFilter.addAction("RemoteCtlFullScreen");
            intentFilter.addAction("PlayRecordRExit");
            this.playControlReceiver = new PlayControlReceiver();
            ContextCompat.registerReceiver(this.getContext(), this.playControlReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            // The system volume-change broadcast is received here, also registered without an
            // export flag.
            intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            this.fetchWordReceiver = new MediaVolumeReceiver();
            this.getContext().registerReceiver(this.fetchWordReceiver, intentFilter);

            // Every setting-change action is routed to one receiver. Adding a new setting
            // broadcast means adding its action string here too.
            intentFilter = new IntentFilter();
            intentFilter.addAction("setting_data_change_speed");
            intentFilter.addAction("setting_data_change_pitch");
            intentFilter.addAction("setting_data_change_repeat_cnt");
            intentFilter.addAction("setting_data_change_seek_step");
            intentFilter.addAction("setting_data_change_sleep_span");
            intentFilter.addAction("setting_data_change_sleep_span_percent");
            intentFilter.addAction("setting_data_change_mark_seg_much");
            intentFilter.addAction("setting_data_change_repeat_sequent");
            intentFilter.addAction("setting_data_change_check_repeat_span");
            intentFilter.addAction("change_speed_action");
            this.batteryReceiver = new SettingChangeReceiver();
            ContextCompat.registerReceiver(this.getContext(), this.batteryReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            // App-wide events, such as privacy result, font size, lyric code and skin changes, go
            // to a single receiver.
            intentFilter = new IntentFilter();
            intentFilter.addAction("UserDataChanged");
            intentFilter.addAction("PrivacyAgreementResult");
            intentFilter.addAction("ActionFontSizeChange");
            intentFilter.addAction("ActionLyricCodeChange");
            intentFilter.addAction("VipCracked");
            intentFilter.addAction("SkinChangeAction");
            this.appEventReceiver = new AppEventReceiver();
            ContextCompat.registerReceiver(this.getContext(), this.appEventReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            waveView2 = this.binding.waveView;
            // The three colors are packed ARGB ints, painted top to bottom as the wave view's
            // background. This replaces whatever background the layout set.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-12768733, -12768683, -12764570});
            waveView2.setBackground(gradientDrawable);

            this.binding.waveView.setOnLongClickListener(new WaveLongClickListener());
            // The wave view receives a PlayerHandler bound to this fragment for its touch events.
            this.binding.waveView.setTouchEvent(new PlayerHandler(this));

            // Player setup runs after the receivers are registered and before any file is opened
            // below.
            this.setupPlayer();

            // One listener serves the play, pause and both pairs of seek buttons, as well as the
            // album button in the action bar. It has to tell its sources apart by view id.
            PlayControlClickListener playControlClickListener = new PlayControlClickListener();
            this.binding.btnPlay.setOnClickListener(playControlClickListener);
            this.binding.btnPause.setOnClickListener(playControlClickListener);
            this.binding.btnSeekBack.setOnClickListener(playControlClickListener);
            this.binding.btnSeekForward.setOnClickListener(playControlClickListener);
            this.binding.btnSeekBack2.setOnClickListener(playControlClickListener);
            this.binding.btnSeekForward2.setOnClickListener(playControlClickListener);
            // Swipes on the background view are forwarded to a PlaybackControlListener bound to
            // this fragment.
            SwipeTouchListener onTouchListener = new SwipeTouchListener();
            onTouchListener.pagerListener = new PlaybackControlListener(this);
            this.binding.backgroundView.setOnTouchListener(onTouchListener);
            // The same action bar is looked up again later as d1. Both names refer to the same
            // view.
            ActionBarEx d2 = (ActionBarEx) this.rootLayout.findViewById(R.id.main_abc);
            d2.findViewById(R.id.btn_show_album).setOnClickListener(playControlClickListener);
            // Only btn_A and btn_B share this listener, and it tells them apart by id.
            AbButtonClickListener abButtonClickListener = new AbButtonClickListener();
            this.binding.btnA.setOnClickListener(abButtonClickListener);
            this.binding.btnB.setOnClickListener(abButtonClickListener);
            AbLoopClickListener abLoopClickListener = new AbLoopClickListener();
            this.binding.btnALeft.setOnClickListener(abLoopClickListener);
            this.binding.btnARight.setOnClickListener(abLoopClickListener);
            this.binding.btnBLeft.setOnClickListener(abLoopClickListener);
            this.binding.btnBRight.setOnClickListener(abLoopClickListener);
            this.binding.btnBlinkPlay.setOnClickListener(abLoopClickListener);
            SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener();
            this.binding.seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            RepeatInfoClickListener repeatInfoClickListener = new RepeatInfoClickListener();
            this.binding.textRepeatInfo.setOnClickListener(repeatInfoClickListener);

            SettingsClickListener settingsClickListener = new SettingsClickListener();
            this.binding.btnSettingWave.setOnClickListener(settingsClickListener);
            this.binding.btnLyricExpand.setOnClickListener(settingsClickListener);
            SegMenuClickListener segMenuClickListener = new SegMenuClickListener();
            this.binding.btnSegMore.setOnClickListener(segMenuClickListener);
            SegmentClickListener segmentClickListener = new SegmentClickListener();
            this.binding.btnPrevSeg.setOnClickListener(segmentClickListener);
            this.binding.btnNextSeg.setOnClickListener(segmentClickListener);
            this.binding.btnSegALeft.setOnClickListener(segmentClickListener);
            this.binding.btnSegBLeft.setOnClickListener(segmentClickListener);
            this.binding.btnSegARight.setOnClickListener(segmentClickListener);
            this.binding.btnSegBRight.setOnClickListener(segmentClickListener);
            this.binding.btnMergeDot.setOnClickListener(segmentClickListener);
            this.binding.btnInsertDot.setOnClickListener(segmentClickListener);
            this.binding.btnRemoveDot.setOnClickListener(segmentClickListener);
            this.binding.btnAddDot.setOnClickListener(segmentClickListener);
            this.binding.btnMarkSeg.setOnClickListener(segmentClickListener);
            PartMoreClickListener partMoreClickListener = new PartMoreClickListener();
            this.binding.btnPartMore.setOnClickListener(partMoreClickListener);
            InfoLongClickListener infoLongClickListener = new InfoLongClickListener();
            this.titleView = (TextView) this.rootLayout.findViewById(R.id.textInfo);
            this.titleView.setOnLongClickListener(infoLongClickListener);
            this.binding.playInfo.setOnLongClickListener(infoLongClickListener);
            this.binding.textRepeatInfo.setOnLongClickListener(infoLongClickListener);
            // Long clicks on the seek, segment, A-B and shift buttons all go through one listener,
            // which must branch by view id.
            SegmentLongClickListener segmentLongClickListener = new SegmentLongClickListener();
            this.binding.btnSeekForward.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSeekBack.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSeekForward2.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSeekBack2.setOnLongClickListener(segmentLongClickListener);
            d2.findViewById(R.id.btn_show_album).setOnLongClickListener(segmentLongClickListener);
            this.binding.btnPrevSeg.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnNextSeg.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnMarkSeg.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSegALeft.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSegBLeft.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSegARight.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSegBRight.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnALeft.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnARight.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnBLeft.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnBRight.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSegMore.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnRemoveDot.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnMergeDot.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnBlinkPlay.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnPartMore.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnResetAb.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnLeftShift.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnRightShift.setOnLongClickListener(segmentLongClickListener);
            this.binding.switchHideAbPanel.setOnClickListener(new HideAbPanelClickListener());
            this.binding.btnRecord.setOnClickListener(new RecordClickListener());

            ActionBarEx d1 = (ActionBarEx) this.rootLayout.findViewById(R.id.main_abc);
            d1.findViewById(R.id.btn_menu_more).setOnClickListener(new MenuClickListener());

            // The file-list button and its label are hidden, but the button still gets click and
            // long-click listeners, so they take effect if it is made visible again.
            d1.findViewById(R.id.tv_file_list).setVisibility(View.GONE);
            d1.findViewById(R.id.btn_file_list).setVisibility(View.GONE);

            d1.findViewById(R.id.btn_file_list).setOnClickListener(new OpenAllFilesClickListener(this));
            d1.findViewById(R.id.btn_file_list).setOnLongClickListener(new DetailOpenLongClickListener(this));
            d1.findViewById(R.id.btn_show_folder).setOnClickListener(new ShowFolderClickListener(this));
            d1.findViewById(R.id.btn_show_folder).setOnLongClickListener(new HomeDetailLongClickListener(this));
            d1.findViewById(R.id.main_title).setOnLongClickListener(new FileLongClickListener(this));

            try {
                String s = AppUtil.getVersionName();
                if (s != null) {
                    String s2 = "";
                    if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1) {
                        s2 = AppUtil.getUid();
                    }
                    // The user code is shortened only when it is longer than 6 characters, and
                    // then only its last 4 are kept. For example, "ABCDEFGH" becomes "EFGH", while
                    // "ABCDE" is kept whole. The label then reads "v" + version + "." + suffix.
                    // With an empty suffix it ends in a dot, and a null suffix is written out as
                    // the text "null" by Java string concatenation.
                    if (s2 != null && s2.length() > 6)
                        s2 = s2.substring(s2.length() - 4);
                    ((TextView) d1.findViewById(R.id.main_version_tip)).setText("v" + s + "." + s2);//文字描述控件
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The speed picker shows labels from d11 and reports values from d22. Both lists must
            // stay the same length and in the same order.
            PickerView pickerView = (PickerView) this.rootLayout.findViewById(R.id.tv_speed_picker);
            ArrayList<String> d11 = new ArrayList<>();
            ArrayList<String> d22 = new ArrayList<>();
            // The 22 speeds are stored as percentages. The array is rebuilt on every pass, but its
            // contents never change, so only speedPickValues[l] matters for each pass.
            for (int l = 0; l < 22; ++l) {
                int[] speedPickValues = new int[22];
                speedPickValues[0] = 10;
                speedPickValues[1] = 20;
                speedPickValues[2] = 30;
                speedPickValues[3] = 40;
                speedPickValues[4] = 50;
                speedPickValues[5] = 60;
                speedPickValues[6] = 70;
                speedPickValues[7] = 80;
                speedPickValues[8] = 90;
                speedPickValues[9] = 100;
                speedPickValues[10] = 110;
                speedPickValues[11] = 120;
                speedPickValues[12] = 130;
                speedPickValues[13] = 140;
                speedPickValues[14] = 150;
                speedPickValues[15] = 160;
                speedPickValues[16] = 170;
                speedPickValues[17] = 180;
                speedPickValues[18] = 190;
                speedPickValues[19] = 200;
                speedPickValues[20] = 250;
                speedPickValues[21] = 300;

                int speed_item = speedPickValues[l];
                // The division is done in floating point, so 150 gives "x1.5" and 250 gives
                // "x2.5". String.format uses the default locale, so some locales show a comma as
                // the decimal mark. The matching value list keeps the plain integer text, such as
                // "150".
                String speed_value = String.format("%.1f", speed_item / 100.0f);
                String speed_text = "x" + speed_value;
                d11.add(speed_text);
                d22.add("" + speed_item);
            }

            pickerView.setData(d11);
            pickerView.putString(d22);
            pickerView.setOnSelectListener(new SpeedPickerListener(this));
            // The saved speed is an integer percentage, 100 meaning normal speed.
            int lastSpeed = this.settings.getInt("last_speed", 100);

            // selectValue matches the saved speed against the integer strings in d22. If the saved
            // speed is not one of the 22 steps, index 9 is selected, which holds 100 (shown as
            // x1.0).
            boolean b = pickerView.selectValue("" + lastSpeed);
            if (!b)
                pickerView.setSelected(9);

            PickerView repeatPickerView = (PickerView) this.rootLayout.findViewById(R.id.repeat_picker);
            ArrayList<String> x_speed_map = new ArrayList<>();
            ArrayList<String> speed_map2 = new ArrayList<>();
            // Position g holds repeat count g + 1, so the list covers 1 to 1600. Because of this,
            // the fallback at repeatCnt - 1 points to the same entry that selectValue would have
            // found.
            int[] speed_items = new int[1600];
            int g = 0;
            while (g < 1600) {
                speed_items[g] = g + 1;
                x_speed_map.add("" + speed_items[g]);
                speed_map2.add("" + speed_items[g]);
                g++;
            }
            repeatPickerView.setData(x_speed_map);
            repeatPickerView.putString(speed_map2);
            repeatPickerView.setOnSelectListener(new RepeatCountPickerListener(this));

            TextView repeatPickerText = (TextView) this.rootLayout.findViewById(R.id.tv_repeat_picker);
            // Long-clicking the repeat label is handled with direct access to the repeat picker.
            repeatPickerText.setOnLongClickListener(new PickerLongClickListener(repeatPickerView));

            // The repeat count is read again here under the same key and default used for
            // repeatCount above.
            int repeatCnt = this.settings.getInt("last_repeat_cnt_setting", 3);

            boolean b1 = repeatPickerView.selectValue("" + repeatCnt);
            // This fallback selects by position. It matches the intended count only while the
            // count is between 1 and 1600.
            if (!b1)
                repeatPickerView.setSelected(repeatCnt - 1);

            // The play-setting listener gets the repeat picker and its label, so it can show or
            // change them.
            binding.mainPlaySetting.setOnClickListener(new PlaySettingClickListener(this, repeatPickerView, repeatPickerText));
            binding.switchLyricMain.setOnClickListener(new SeekBackClickListener(this));
            binding.switchLyricLine1Main.setOnClickListener(new SeekForwardClickListener(this));
            binding.switchLyricLine2Main.setOnClickListener(new LyricLine2ClickListener(this));
            binding.btnAiParse.setOnClickListener(new AiParseClickListener(this));

            // The sample is copied from the app's assets only when it is not already in the sample
            // directory. exists is checked again after the copy, so a failed copy (which is only
            // logged) stops the sample from being opened later.
            String name = AppUtil.getStorageDir("sample") + "/NCE_Lesson_1.mp3";
            boolean exists = android.support.v4.media.a_2.k(name);
            if (!exists) {
                try {
                    AppUtil.copyAssets(getContext(), AppUtil.getStorageDir("sample"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                exists = android.support.v4.media.a_2.k(name);
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "superplayer";
            String dest = AppUtil.getStorageDir("superplayer") + File.separator + "info";
            // The folder is copied only when the source under external storage exists and the
            // destination info path does not, so this step runs at most once per install. The copy
            // runs on its own thread to keep it off the UI thread.
            if (android.support.v4.media.a_2.k(path) && !android.support.v4.media.a_2.k(dest)) {
                //手动复制文件
                Log.d("123456", "CommonUtil.copyFolder: " + path);
                new Thread(new PlayerSuperTraceTask(path)).start();

            }
            boolean useAlbum = false;
            // Mode 2 plays from a saved album. If that album is missing or empty, a toast is shown
            // and the mode drops back to 1, so the file chosen below comes from last_file.
            if (abRepeatMode == 2) {
                albumList = settings.getAlbumFiles(albumName);
                if (albumList != null && albumList.size() > 0) {
                    useAlbum = true;
                } else {
                    Toast.makeText(getContext(), "合集播放失败", Toast.LENGTH_SHORT).show();
                    abRepeatMode = 1;
                }
            }
            String diff2 = settings.getString("last_file");
            // The album entry replaces last_file only when albumIndex is a valid position in the
            // list. An out-of-range index quietly keeps last_file.
            if (useAlbum && albumIndex >= 0 && albumIndex < albumList.size())
                diff2 = albumList.get(albumIndex);
            try {
                // Priority order: the album entry or the last opened file comes first. The bundled
                // sample is used only if there is no such path and the sample file is present. If
                // neither applies, no file is opened at this point.
                if (diff2 != null && diff2.length() > 0) {
                    openFile(diff2);
                } else if (exists) {
                    openFile(name);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // The auto-check runnable starts after the first file open has been tried. It runs on
            // its own thread and holds a reference to this fragment.
            new Thread(new HomeAutoCheckRunnable(this)).start();
            binding.tvAppTip.setOnClickListener(new NextTipClickListener(this));
            binding.tvAppTip.setOnLongClickListener(new HideTipLongClickListener(this));

            if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1) {

                try {
                    // The random tip thread starts only after the privacy value exists. A failure
                    // to start it is only logged.
                    new Thread(new RandomTipTask(this)).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }
        // viewId always holds the id of the last lookup tried. On a break this is the missing
        // view, and its resource name goes into the exception message.
        String resourceName = inflatedView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
