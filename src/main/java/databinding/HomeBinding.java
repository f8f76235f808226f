package databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.CustomImgTextButton;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.WaveView;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of fragment_home, the player screen. HomeFragment builds it from the views it
 * looks up; the views that only change state are found here by id.
 */
public final class HomeBinding {
    /**
     * The fields from here through waveView come from constructor parameters, listed in the same
     * order as the parameters.
     */
    public final ConstraintLayout rootView;
    public final ConstraintLayout areaAutoPlay;
    public final ConstraintLayout areaAutoPlay2;
    public final LinearLayout areaCommonPlay;
    public final View backgroundView;
    public final CustomImgTextButton btnA;
    public final CustomImgTextButton btnALeft;
    public final CustomImgTextButton btnARight;
    public final CustomImgTextButton btnAddDot;
    public final CustomImgTextButton btnAiParse;
    public final CustomImgTextButton btnB;
    public final CustomImgTextButton btnBLeft;
    public final CustomImgTextButton btnBRight;
    public final CustomImgTextButton btnBlinkPlay;
    public final CustomImgTextButton btnInsertDot;
    public final CustomImgTextButton btnLeftShift;
    public final ImageButton btnLyricExpand;
    public final CustomImgTextButton btnMarkSeg;
    public final CustomImgTextButton btnMergeDot;
    public final CustomImgTextButton btnNextSeg;
    public final CustomImgTextButton btnPartMore;
    public final ImageButton btnPause;
    public final ImageButton btnPlay;
    public final CustomImgTextButton btnPrevSeg;
    public final CustomImgTextButton btnRecord;
    public final CustomImgTextButton btnRemoveDot;
    public final CustomImgTextButton btnResetAb;
    public final CustomImgTextButton btnRightShift;
    public final ImageButton btnSeekBack;
    public final CustomImgTextButton btnSeekBack2;
    public final ImageButton btnSeekForward;
    public final CustomImgTextButton btnSeekForward2;
    public final CustomImgTextButton btnSegALeft;
    public final CustomImgTextButton btnSegARight;
    public final CustomImgTextButton btnSegBLeft;
    public final CustomImgTextButton btnSegBRight;
    public final CustomImgTextButton btnSegMore;
    public final ImageButton btnSettingWave;
    public final TextView ctrMaskViewSegInfo;
    public final TextView ctrMaskViewToast;
    public final TextView lyricMaskView;
    public final TextView lyricStripView;
    public final TextView mainPlaySetting;
    public final ConstraintLayout panelControlVideo;
    public final ConstraintLayout panelLyricContent;
    public final TextView playInfo;
    public final PickerView repeatPicker;
    public final RecyclerView rvLyricContent;
    public final SeekBarWithText seekBar;
    public final TextView segDurationInfo;
    public final Switch switchHideAbPanel;
    /**
     * LyricLine2ClickListener reads this switch together with switchLyricMain and
     * switchLyricLine1Main, and passes all three to HomeFragment.toggleLyricState.
     */
    public final Switch switchLyricLine1Main;
    public final Switch switchLyricLine2Main;
    public final Switch switchLyricMain;
    public final LyricView textLyricView;
    public final TextView textRepeatInfo;
    public final TextView textTimeStart;
    public final TextView textTimeTotal;
    public final TabLayout tlPlayMode;
    public final TextView tvAppTip;
    public final TextView tvRepeatPicker;
    public final Button verticalVideoClose;
    public final Button verticalVideoExpand;
    public final SurfaceView videoView;
    public final SurfaceView videoView2;
    public final ConstraintLayout videoViewFrame;
    public final WaveView waveView;
    /**
     * The fields from here on have no parameter. The constructor finds them under rootView by id
     * and types them only as View, so a caller must cast one to use more than View offers.
     */
    public final View abPanel;
    public final View albumButton;
    public final View albumNameText;
    public final View listButton;
    public final View localControlBar;
    public final View localOnlyButton;
    public final View loopButton;
    public final View loopListView;
    public final View lyricButton;
    public final View lyricToggle;
    public final View onlineControlBar;
    public final View playModeButton;
    public final View plistIcon;
    public final View refreshIndicator;
    public final View repeatCountButton;
    public final View replayModeButton;
    public final View rightSeekArea;
    public final View sentenceListButton;
    public final View sentencePauseButton;
    public final View sentenceRepeatButton;
    public final View sentenceSpeedButton;
    public final View settingsButton;
    public final View shareButton;
    public final View smartRepeatButton;
    public final View speedBar;
    public final View speedButton;
    public final View testPanel;
    public final View timerButton;
    public final View volumeButton;

    /**
     * After rootView the parameters run mostly alphabetically, ending with waveView, and many
     * share a type (CustomImgTextButton, TextView). Two swapped neighbours still compile, so such
     * a mix-up only shows at run time.
     */
    public HomeBinding(ConstraintLayout rootView, ConstraintLayout areaAutoPlay,
            ConstraintLayout areaAutoPlay2, LinearLayout areaCommonPlay, View backgroundView,
            CustomImgTextButton btnA, CustomImgTextButton btnALeft, CustomImgTextButton btnARight,
            CustomImgTextButton btnAddDot, CustomImgTextButton btnAiParse,
            CustomImgTextButton btnB, CustomImgTextButton btnBLeft, CustomImgTextButton btnBRight,
            CustomImgTextButton btnBlinkPlay, CustomImgTextButton btnInsertDot,
            CustomImgTextButton btnLeftShift, ImageButton btnLyricExpand,
            CustomImgTextButton btnMarkSeg, CustomImgTextButton btnMergeDot,
            CustomImgTextButton btnNextSeg, CustomImgTextButton btnPartMore, ImageButton btnPause,
            ImageButton btnPlay, CustomImgTextButton btnPrevSeg, CustomImgTextButton btnRecord,
            CustomImgTextButton btnRemoveDot, CustomImgTextButton btnResetAb,
            CustomImgTextButton btnRightShift, ImageButton btnSeekBack,
            CustomImgTextButton btnSeekBack2, ImageButton btnSeekForward,
            CustomImgTextButton btnSeekForward2, CustomImgTextButton btnSegALeft,
            CustomImgTextButton btnSegARight, CustomImgTextButton btnSegBLeft,
            CustomImgTextButton btnSegBRight, CustomImgTextButton btnSegMore,
            ImageButton btnSettingWave, TextView ctrMaskViewSegInfo, TextView ctrMaskViewToast,
            TextView lyricMaskView, TextView lyricStripView, TextView mainPlaySetting,
            ConstraintLayout panelControlVideo, ConstraintLayout panelLyricContent,
            TextView playInfo, PickerView repeatPicker, RecyclerView rvLyricContent,
            SeekBarWithText seekBar, TextView segDurationInfo, Switch switchHideAbPanel,
            Switch switchLyricLine1Main, Switch switchLyricLine2Main, Switch switchLyricMain,
            LyricView textLyricView, TextView textRepeatInfo, TextView textTimeStart,
            TextView textTimeTotal, TabLayout tlPlayMode, TextView tvAppTip,
            TextView tvRepeatPicker, Button verticalVideoClose, Button verticalVideoExpand,
            SurfaceView videoView, SurfaceView videoView2, ConstraintLayout videoViewFrame,
            WaveView waveView) {
        // Plain stores with no checks: a null passed in stays null and fails only where that view
        // is used.
        this.rootView = rootView;
        this.areaAutoPlay = areaAutoPlay;
        this.areaAutoPlay2 = areaAutoPlay2;
        this.areaCommonPlay = areaCommonPlay;
        this.backgroundView = backgroundView;
        this.btnA = btnA;
        this.btnALeft = btnALeft;
        this.btnARight = btnARight;
        this.btnAddDot = btnAddDot;
        this.btnAiParse = btnAiParse;
        this.btnB = btnB;
        this.btnBLeft = btnBLeft;
        this.btnBRight = btnBRight;
        this.btnBlinkPlay = btnBlinkPlay;
        this.btnInsertDot = btnInsertDot;
        this.btnLeftShift = btnLeftShift;
        this.btnLyricExpand = btnLyricExpand;
        this.btnMarkSeg = btnMarkSeg;
        this.btnMergeDot = btnMergeDot;
        this.btnNextSeg = btnNextSeg;
        this.btnPartMore = btnPartMore;
        this.btnPause = btnPause;
        this.btnPlay = btnPlay;
        this.btnPrevSeg = btnPrevSeg;
        this.btnRecord = btnRecord;
        this.btnRemoveDot = btnRemoveDot;
        this.btnResetAb = btnResetAb;
        this.btnRightShift = btnRightShift;
        this.btnSeekBack = btnSeekBack;
        this.btnSeekBack2 = btnSeekBack2;
        this.btnSeekForward = btnSeekForward;
        this.btnSeekForward2 = btnSeekForward2;
        this.btnSegALeft = btnSegALeft;
        this.btnSegARight = btnSegARight;
        this.btnSegBLeft = btnSegBLeft;
        this.btnSegBRight = btnSegBRight;
        this.btnSegMore = btnSegMore;
        this.btnSettingWave = btnSettingWave;
        this.ctrMaskViewSegInfo = ctrMaskViewSegInfo;
        this.ctrMaskViewToast = ctrMaskViewToast;
        this.lyricMaskView = lyricMaskView;
        this.lyricStripView = lyricStripView;
        this.mainPlaySetting = mainPlaySetting;
        this.panelControlVideo = panelControlVideo;
        this.panelLyricContent = panelLyricContent;
        this.playInfo = playInfo;
        this.repeatPicker = repeatPicker;
        this.rvLyricContent = rvLyricContent;
        this.seekBar = seekBar;
        this.segDurationInfo = segDurationInfo;
        this.switchHideAbPanel = switchHideAbPanel;
        this.switchLyricLine1Main = switchLyricLine1Main;
        this.switchLyricLine2Main = switchLyricLine2Main;
        this.switchLyricMain = switchLyricMain;
        this.textLyricView = textLyricView;
        this.textRepeatInfo = textRepeatInfo;
        this.textTimeStart = textTimeStart;
        this.textTimeTotal = textTimeTotal;
        this.tlPlayMode = tlPlayMode;
        this.tvAppTip = tvAppTip;
        this.tvRepeatPicker = tvRepeatPicker;
        this.verticalVideoClose = verticalVideoClose;
        this.verticalVideoExpand = verticalVideoExpand;
        this.videoView = videoView;
        this.videoView2 = videoView2;
        this.videoViewFrame = videoViewFrame;
        this.waveView = waveView;
        // These lookups run once, after the stores above, and need a non-null rootView.
        // findViewById searches rootView and all its descendants and returns null for an id it
        // does not find. So any of these fields is null when fragment_home lacks that id, and a
        // view added to the tree later is never picked up.
        this.abPanel = rootView.findViewById(R.id.ab_panel);
        this.albumButton = rootView.findViewById(R.id.album_button);
        this.albumNameText = rootView.findViewById(R.id.album_name_text);
        this.listButton = rootView.findViewById(R.id.list_button);
        this.localControlBar = rootView.findViewById(R.id.local_control_bar);
        this.localOnlyButton = rootView.findViewById(R.id.local_only_button);
        this.loopButton = rootView.findViewById(R.id.loop_button);
        this.loopListView = rootView.findViewById(R.id.loop_list_view);
        this.lyricButton = rootView.findViewById(R.id.lyric_button);
        this.lyricToggle = rootView.findViewById(R.id.lyric_toggle);
        this.onlineControlBar = rootView.findViewById(R.id.online_control_bar);
        this.playModeButton = rootView.findViewById(R.id.play_mode_button);
        this.plistIcon = rootView.findViewById(R.id.plist_icon);
        this.refreshIndicator = rootView.findViewById(R.id.refresh_indicator);
        this.repeatCountButton = rootView.findViewById(R.id.repeat_count_button);
        this.replayModeButton = rootView.findViewById(R.id.replay_mode_button);
        this.rightSeekArea = rootView.findViewById(R.id.right_seek_area);
        this.sentenceListButton = rootView.findViewById(R.id.sentence_list_button);
        this.sentencePauseButton = rootView.findViewById(R.id.sentence_pause_button);
        this.sentenceRepeatButton = rootView.findViewById(R.id.sentence_repeat_button);
        this.sentenceSpeedButton = rootView.findViewById(R.id.sentence_speed_button);
        this.settingsButton = rootView.findViewById(R.id.settings_button);
        this.shareButton = rootView.findViewById(R.id.share_button);
        this.smartRepeatButton = rootView.findViewById(R.id.smart_repeat_button);
        this.speedBar = rootView.findViewById(R.id.speed_bar);
        this.speedButton = rootView.findViewById(R.id.speed_button);
        this.testPanel = rootView.findViewById(R.id.test_panel);
        this.timerButton = rootView.findViewById(R.id.timer_button);
        this.volumeButton = rootView.findViewById(R.id.volume_button);
    }
}
