/*
 * Runs the landscape player screen. It reads the file path, lyric flags, segment index and play
 * state from the starting intent, wires the on-screen controls, sizes the video surface to the
 * screen, and loads the file's lyrics into a scrolling list. Playback is never driven here
 * directly: swipes, keys and buttons send named broadcasts. Three receivers, registered in
 * onCreate and unregistered in onDestroy, take progress, play-state, file-change and segment
 * broadcasts back to refresh the seek bar, buttons, lyric strip and list highlight. The finishing
 * flag, set by the back and exit keys, makes every receiver ignore later broadcasts, and the
 * static resumePlayPending links onStop to the next onResume.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.TipToast;
import app.listener.ButtonClickListener;
import app.listener.DragMarginListener;
import app.listener.HideViewClickListener;
import app.listener.LandscapeControlClickListener;
import app.listener.LyricSettingClickListener;
import app.listener.NextClickListener;
import listener.PanelSwitchListener;
import app.listener.PrevClickListener;
import app.listener.SeekStopListener;
import listener.SpeedSelectListener;
import app.listener.ToggleViewClickListener;
import app.listener.VisibilityToggleListener;
import app.listener.WordTouchListener;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricsParser;
import com.example.ffmpeg_test.Util.MyViewPager;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

import java.io.File;
import java.util.ArrayList;

public class MainLandActivity extends Activity implements MyViewPager.RemoteControlListener {
    /**
     * Static, so it is shared by every instance. It is set to 1 in onStop when a play command is
     * sent while the app is in the background with the background setting on, and cleared by the
     * next onResume after that method sends the command again.
     */
    public static int resumePlayPending;
    public View videoViewFrame;
    public SurfaceView videoView;
    /**
     * 0 means the current file has no lyrics, which hides the lyric panel and its buttons; the
     * media-info receiver fills the lyric strip only when this is exactly 1.
     */
    public int        lyricExist = 0;
    public boolean    lyricDisabled = false;
    /**
     * Bit flags for the lyric strip: bit 0 shows the second line of a two-line lyric, bit 1 shows
     * the first, and a low nibble of 3 shows the whole text. A value of 0 turns lyrics off
     * entirely.
     */
    public byte       lyricLineState = 3;
    public String     filePath;
    public SeekBarWithText seekBar;
    public TextView   textTimeStart;
    public TextView   lyricStripView;
    public FileListReceiver    fileListReceiver;
    public ShowMediaInfoReceiver mediaInfoReceiver;
    public SegmentIndexReceiver segmentReceiver;

    public RecyclerView lyricRecycler;
    public LyricAdapter lyricAdapter;
    /**
     * Segment the lyric list highlights; it comes from the intent and is replaced by each segment
     * broadcast.
     */
    public int  segmentIndex = 0;
    /**
     * Offset in milliseconds, taken from each progress broadcast; loadLyrics subtracts it from the
     * line times, while the strip lookup adds it to the playback position.
     */
    public int  lyricOffset = 0;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public int  pendingState = 0;
    public boolean expired = false;
    /**
     * Once true, every receiver returns at once, so no view is touched while the activity is
     * closing.
     */
    public boolean finishing = false;
    /**
     * 1 selects segment mode (previous/next segment buttons and segment labels); any other value
     * selects seek mode. It is read once in onCreate.
     */
    public int  repeatMode = 0;
    public TextView segInfoView;
    public TextView repeatInfoView;
    public TextView toastView;
    public int unusedIndex = 0;
    public Handler handler = new Handler();
    public long lastUpdateTime = 0L;

    /**
     * Rebuilds the lyric list from the lyrics parsed for filePath, returning early while there is
     * no adapter. The list is cleared before parsing, so a file without lyrics leaves it empty.
     * Each row's start and end are shifted back by lyricOffset and take the adapter's current
     * display mode.
     */
    public final void loadLyrics() {
        if (lyricAdapter == null) {
            return;
        }

        lyricAdapter.clearLines();
        lyricAdapter.displayMode = lyricLineState;
        LyricsParser.Lyrics landLyrics = LyricsParser.loadLyrics(filePath);
        if (landLyrics == null) return;
        for (int i = 0; i < landLyrics.lines.size(); i++) {
            LyricsParser.LyricLine lyricLine = landLyrics.lines.get(i);
            LyricAdapter.LyricLine line = new LyricAdapter.LyricLine(lyricLine.text);
            line.startTime = lyricLine.startTime - lyricOffset;
            line.endTime = lyricLine.endTime - lyricOffset;
            // The row label is the 1-based line number, two spaces, then the shifted start and end
            // times joined by a dash; the third line, for example, begins with "3.  ".
            line.translation = (i+1) + ".  " + AppUtil.formatTime(lyricLine.startTime - lyricOffset, 1)
                    + "-" + AppUtil.formatTime(lyricLine.endTime - lyricOffset, 1);
            lyricAdapter.addLine(line);
        }
    }

    /**
     * Sizes the surface to the screen while keeping the video's aspect ratio. It then attaches a
     * SurfaceCallback, which hands the surface to the player, and installs a listener that re-fits
     * later size changes to the frame height. Runs from onCreate and again for each new file.
     */
    public final void setupVideoSurface() {
        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.getHolder().addCallback(new SurfaceCallback());

        int videoWidth = PlayerController.getInstance().player.getVideoWidth();
        int videoHeight = PlayerController.getInstance().player.getVideoHeight();
        AppUtil.ScreenSize sSize = AppUtil.getScreenSize(MainLandActivity.this);
        float width = sSize.width;
        // Fits the width first. With a 2400-wide screen and 1920x1080 video, height is
        // 2400*1080/1920 = 1350; only if that exceeds maxHeight does the fit switch to the full
        // screen height, with the width following the ratio.
        float height = width * videoHeight / videoWidth;
        if (height > sSize.maxHeight) {
            height = sSize.height;
            width = height * videoWidth / videoHeight;
        }
        // Video that is taller than wide always fills the screen height. For example, 1080x1920 on
        // a 1080-high screen gives a width of 1080*1080/1920 = 607.5, which is truncated to 607.
        if (videoWidth < videoHeight) {
            height = sSize.height *1.0F;
            width = height * videoWidth / videoHeight;
        }
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = (int)width;
        params.height = (int)height;
        videoView.setLayoutParams(params);

        PlayerController.PlayerListener audioPlayerListener = new PlayerController.PlayerListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                Log.d("12345", "onVideoSizeChanged in landscape: " + width + " " + height );
                float frameHeight = videoViewFrame.getHeight() * 1.0F;
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                params.width = (int)(width * frameHeight / height);
                params.height = (int)frameHeight;
                videoView.setLayoutParams(params);
            }

            @Override
            public void onPrepared() {}

            @Override
            public void onCompletion() {
                Log.d("12345", "onCompletion in landscape: " );
            }

            @Override
            public void onError(int what, int extra) {
                Log.d("12345", "media onError in landscape:" + what + "  " + extra );
            }
        };
        PlayerController.getInstance().setListeners(audioPlayerListener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_landscape);
        Intent intent = getIntent();
        lyricExist = intent.getIntExtra("LyricExist", 0);
        lyricLineState = intent.getByteExtra("lyric_line_state", (byte) 3);
        // A state of 0 turns lyrics off; any other value leaves lyricDisabled at its default of
        // false.
        if (lyricLineState == 0) {
            lyricDisabled = true;
        }
        filePath = intent.getStringExtra("file_path");
        segmentIndex = intent.getIntExtra("extra_play_segment_index", 0);
        expired = intent.getIntExtra("intent_extra_expire", 0) == 1;

        TextView header = findViewById(R.id.landscape_file_name);
        if (header != null) {
            header.setText(new File(filePath).getName());
        }
        View btnQuit = findViewById(R.id.btn_quit_landscape);
        if (btnQuit != null) {
            btnQuit.setOnClickListener(new LandscapeControlClickListener(this, 0));
        }

        playButton = findViewById(R.id.btn_play);
        pauseButton = findViewById(R.id.btn_pause);
        if (playButton != null) {
            playButton.setOnClickListener(new LandscapeControlClickListener(this, 1));
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(new LandscapeControlClickListener(this, 2));
        }
        // The buttons are swapped only when the launching intent reports playback running;
        // otherwise the layout's own visibility stands.
        boolean isPlaying = getIntent().getIntExtra("play_state", 0) == 1;
        if (isPlaying) {
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
        }

        toastView = findViewById(R.id.ctrMaskViewToast);

        View btnSeekBack = findViewById(R.id.btn_seekBack);
        if (btnSeekBack != null) {
            btnSeekBack.setOnClickListener(new LandscapeControlClickListener(this, 3));
        }
        View btnSeekForward = findViewById(R.id.btn_seekForward);
        if (btnSeekForward != null) {
            btnSeekForward.setOnClickListener(new LandscapeControlClickListener(this, 4));
        }
        View btnPrev = findViewById(R.id.btn_prev_seg);
        View btnNext = findViewById(R.id.btn_next_seg);
        btnPrev.setOnClickListener(new PrevClickListener(this));
        btnNext.setOnClickListener(new NextClickListener(this));
        segInfoView = findViewById(R.id.ctrMaskViewSegInfo);
        repeatInfoView = findViewById(R.id.textRepeatInfo);

        // The stored mode defaults to 1, segment mode, which shows the previous/next segment
        // buttons and the segment labels. Any other value shows the seek buttons instead.
        repeatMode = SettingsStore.getInstance().getInt("last_repeat_mode", 1);
        if (repeatMode == 1) {
            btnSeekBack.setVisibility(View.GONE);
            btnSeekForward.setVisibility(View.GONE);
            btnPrev.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            segInfoView.setVisibility(View.VISIBLE);
            repeatInfoView.setVisibility(View.VISIBLE);
        } else {
            btnSeekBack.setVisibility(View.VISIBLE);
            btnSeekForward.setVisibility(View.VISIBLE);
            btnPrev.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            segInfoView.setVisibility(View.GONE);
            repeatInfoView.setVisibility(View.GONE);
        }

        lyricStripView = findViewById(R.id.lyricStripView);
        lyricStripView.setOnTouchListener(new WordTouchListener(this));
        TextView lyricMaskView = findViewById(R.id.lyricMaskView);
        View btnLyricCover = findViewById(R.id.btn_landscape_lyric_cover);
        if (btnLyricCover != null) {
            btnLyricCover.setOnClickListener(new ButtonClickListener(lyricMaskView, 2));
        }
        lyricMaskView.setOnTouchListener(new SwipeTouchListener(new DragMarginListener(lyricMaskView)));

        textTimeStart = findViewById(R.id.textTimeStart);
        int duration = SettingsStore.getInstance().getInt("file_duration", 0);
        TextView textTimeTotal = findViewById(R.id.textTimeTotal);
        // Both the total-time label and the seek bar maximum come from the stored file duration,
        // in the same units as the progress broadcasts.
        textTimeTotal.setText(AppUtil.formatTime(duration, 1));
        seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(duration);
        seekBar.setOnSeekBarChangeListener(new SeekStopListener());

        View panelControl = findViewById(R.id.landscape_panel_control);
        View panelSeek = findViewById(R.id.landscape_panel_seek);
        View settingView = findViewById(R.id.landscape_setting_view);
        Switch switchPanel = findViewById(R.id.switch_show_panel);
        switchPanel.setOnClickListener(new VisibilityToggleListener(switchPanel, panelControl, panelSeek, settingView));

        videoView = findViewById(R.id.videoView);
        videoViewFrame = findViewById(R.id.videoViewFrame);
        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(new PanelSwitchListener(this, switchPanel, panelControl, panelSeek, settingView));
        // Setting this activity as pagerListener lets the frame's touch listener reach the swipe
        // and play methods implemented here for RemoteControlListener.
        swipeTouchListener.pagerListener = this;
        videoViewFrame.setOnTouchListener(swipeTouchListener);

        if (lyricExist == 0) {
            View landscapeLyricView = findViewById(R.id.landscape_lyric_view);
            landscapeLyricView.setVisibility(View.GONE);
        }

        // The adapter is created only once. Because loadLyrics returns early while the adapter is
        // null, this block must come before the loadLyrics call below.
        if (lyricAdapter == null) {
            lyricAdapter = new LyricAdapter(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            lyricRecycler = findViewById(R.id.rv_lyric_content);
            lyricRecycler.setLayoutManager(layoutManager);
            lyricRecycler.setAdapter(lyricAdapter);
        }

        loadLyrics();
        long curTime = getIntent().getIntExtra("extra_play_segment_a_time", 0);
        // Highlights the segment passed in, at its A time, then scrolls one row past the returned
        // position.
        int position = lyricAdapter.updateHighlight(segmentIndex, curTime);
        lyricRecycler.scrollToPosition(position+1);

        SeekSegmentListener adapterListener = new SeekSegmentListener(this);
        lyricAdapter.listener = adapterListener;

        int lyricDirection = SettingsStore.getInstance().getInt("last_lyric_mask_top", 1);
        // A stored value of 1 raises the lyric mask above the strip; any other value raises the
        // strip.
        int ctrId = lyricDirection == 1 ? R.id.lyricMaskView : R.id.lyricStripView;
        View ctrView = findViewById(ctrId);
        ctrView.bringToFront();

        View btnLyricSetting = findViewById(R.id.btn_lyric_setting);
        View btnLyricList = findViewById(R.id.btn_lyric_list);
        if (lyricExist == 0) {
            btnLyricSetting.setVisibility(View.GONE);
            btnLyricList.setVisibility(View.GONE);
        } else {
            View landscapeLyricView = findViewById(R.id.landscape_lyric_view);
            ImageButton btn = findViewById(R.id.btn_lyric_expand);
            btn.setOnClickListener(new HideViewClickListener(landscapeLyricView));
            btnLyricList.setOnClickListener(new ToggleViewClickListener(landscapeLyricView));
            btnLyricSetting.setOnClickListener(new LyricSettingClickListener(this));
            int textSize = SettingsStore.getInstance().getInt("last_lyric_text_size", 15);
            // The stored lyric text size, default 15, is applied to the strip only when the file
            // has lyrics.
            lyricStripView.setTextSize(textSize);
        }

        // Runs after the views are found, because sizing needs videoView and the size listener
        // reads videoViewFrame.
        setupVideoSurface();

        IntentFilter FileList = new IntentFilter();
        FileList.addAction("FileListAction");
        fileListReceiver = new FileListReceiver();
        // Each receiver is registered as not exported, so only this app's broadcasts reach it; all
        // three are unregistered in onDestroy.
        this.registerReceiver(fileListReceiver, FileList, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter MediaInfo = new IntentFilter();
        MediaInfo.addAction("ShowMediaInfoAction");
        MediaInfo.addAction("PlayStateResult");
        mediaInfoReceiver = new ShowMediaInfoReceiver();
        this.registerReceiver(mediaInfoReceiver, MediaInfo, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter segment = new IntentFilter();
        segment.addAction("play_segment_index");
        segment.addAction("LyricInfoAction");
        segmentReceiver = new SegmentIndexReceiver();
        this.registerReceiver(segmentReceiver, segment, Context.RECEIVER_NOT_EXPORTED);

        PickerView speedPicker = findViewById(R.id.tv_speed_picker);
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> vList = new ArrayList<>();
        // 22 speeds in percent. The labels run from x0.1 to x3.0 and the matching value list holds
        // the plain numbers; for example, 150 becomes label "x1.5" with value "150".
        int[] value = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 250, 300};
        for (int i = 0; i < value.length; i++) {
            String item = "x" + String.format("%.1f", value[i]/100.0F);
            list.add(item);
            vList.add("" + value[i]);
        }
        speedPicker.setData(list);
        speedPicker.setValue(vList);
        speedPicker.setOnSelectListener(new SpeedSelectListener(this));
        // If the stored speed (default 100) cannot be selected, index 9 is chosen, which holds
        // 100, that is x1.0.
        if (!speedPicker.selectByText(""+SettingsStore.getInstance().getInt("last_speed", 100))) {
            speedPicker.setSelected(9);
        }
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// keep screen on
    }

    @Override
    public final void swipeRight() {
        int repeatMode = SettingsStore.getInstance().getInt("last_repeat_mode", 1);
        if (repeatMode == 2) {
            Intent intent = new Intent("PlayCtrolSeek");
            intent.putExtra("intent_extra_seek_orientation", 1);
            sendBroadcast(intent);

            long position = PlayerController.getInstance().getPosition();
            // The toast reads the position before the seek broadcast has taken effect, and adds
            // the 5000 ms of the forward seek.
            String s = String.format("%s", AppUtil.formatTime(position + 5000, 0));
            String info = "快进: 5秒\n" + s;
            TipToast.make(MainLandActivity.this, toastView).show(info, 2000);
        } else {
            Intent intent = new Intent("PlayCtrolNext");
            sendBroadcast(intent);
            TipToast.make(MainLandActivity.this, toastView).show("下一段", 1000);
        }
    }

    @Override
    public final void swipeDown() {
        Intent intent = new Intent("VolumeChangeCmd");

        intent.putExtra("intent_extra_volume_orientation", -1);
        sendBroadcast(intent);
    }

    @Override
    public final void swipeUp() {
        Intent intent = new Intent("VolumeChangeCmd");

        intent.putExtra("intent_extra_volume_orientation", 1);
        sendBroadcast(intent);
    }

    @Override
    public final void swipeLeft() {
        int repeatMode = SettingsStore.getInstance().getInt("last_repeat_mode", 1);
        if (repeatMode == 2) {
            Intent intent = new Intent("PlayCtrolSeek");
            intent.putExtra("intent_extra_seek_orientation", -1);
            sendBroadcast(intent);

            long position = PlayerController.getInstance().getPosition();
            String s = String.format("%s", AppUtil.formatTime(position - 5000, 0));
            String info = "快退: 5秒\n" + s;
            TipToast.make(MainLandActivity.this, toastView).show(info, 2000);
        } else {
            Intent intent = new Intent("PlayCtrolPrev");
            sendBroadcast(intent);
            TipToast.make(MainLandActivity.this, toastView).show("上一段", 1000);
        }
    }

    @Override
    public final void play() {
        Intent intent = new Intent("PlayCtrolPlay");
        sendBroadcast(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (fileListReceiver != null) {
            unregisterReceiver(fileListReceiver);
        }
        if (mediaInfoReceiver != null) {
            unregisterReceiver(mediaInfoReceiver);
        }
        if (segmentReceiver != null) {
            unregisterReceiver(segmentReceiver);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Intent intent;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int cmdF = SettingsStore.getInstance().getInt("vol_as_cmd", 0);
            if (cmdF == 1) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    swipeLeft();
                } else {
                    swipeRight();
                }
                return true;
            }
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishing = true;
        }
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_A:
            case KeyEvent.KEYCODE_H:
                swipeLeft();
                break;
            case KeyEvent.KEYCODE_D:
            case KeyEvent.KEYCODE_J:
                swipeRight();
                break;
            case KeyEvent.KEYCODE_W:
                swipeUp();
                break;
            case KeyEvent.KEYCODE_Z:
                swipeDown();
                break;
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_M:
                play();
                break;
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
                ret = true;
                play();
                break;
            case KeyEvent.KEYCODE_Q:
                intent = new Intent("PlayAlbumPrev");
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_E:
                intent = new Intent("PlayAlbumNext");
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_F: //blink
                intent = new Intent("PlayBlink");
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_X: //reset blink
                intent = new Intent("PlayResetBlink");
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_K: //toggle lyric mask show
                TextView textView = findViewById(R.id.lyricMaskView);
                if (textView != null) {
                    // Toggles the mask between hidden and shown; a GONE mask counts as shown and
                    // becomes INVISIBLE.
                    textView.setVisibility(textView.getVisibility() != View.INVISIBLE ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            case KeyEvent.KEYCODE_G:
                intent = new Intent("VolumeChangeCmd");
                intent.putExtra("intent_extra_volume_orientation", 1);
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_I:
                intent = new Intent("VolumeChangeCmd");
                intent.putExtra("intent_extra_volume_orientation", -1);
                sendBroadcast(intent);
                break;
            case KeyEvent.KEYCODE_O:
                finishing = true;
                finish();
                break;
            case KeyEvent.KEYCODE_N:
                Switch switchPlaySetting = findViewById(R.id.switch_show_panel);
                // Has the same effect as tapping the panel switch, including its visibility
                // listener.
                switchPlaySetting.performClick();
                break;
        }
        if (ret) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Sends the command only once per background trip, then clears the flag so later resumes
        // skip it.
        if (resumePlayPending == 1) {
            Intent intent = new Intent("PlayCtrolPlay");
            sendBroadcast(intent);
            resumePlayPending = 0;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        int bgPlay = SettingsStore.getInstance().getInt("last_background_pause", 0);
        // All three conditions must hold: the app has left the foreground, the stored background
        // setting is 1, and the player is playing. Only then is the command sent and the flag set
        // for onResume.
        if (!SuperPlayerApplication.isForeground() && bgPlay == 1 && PlayerController.getInstance().isPlaying()) {
            resumePlayPending = 1;
            Intent intent = new Intent("PlayCtrolPlay");
            sendBroadcast(intent);
        }
    }

    /**
     * Receives progress and play-state broadcasts. Progress updates the seek bar, time label, A/B
     * labels and, in segment mode, the segment labels, then picks the lyric line for the strip.
     */
    public final class ShowMediaInfoReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (finishing)return;
            String action = intent.getAction();
            if (action.equals("ShowMediaInfoAction")) {
                int progress = intent.getIntExtra("media_progress", 0);
                // A progress of 0 or less leaves the bar and time as they were and also skips the
                // lyric strip further down.
                if (progress > 0) {
                    seekBar.setProgress(progress);
                    textTimeStart.setText(AppUtil.formatTime(progress, 1));
                }

                // -1 marks an absent point, so a repeat point at time 0 still gets its label.
                int r0Time =intent.getIntExtra("repeat_a_time", -1);
                int r1Time =intent.getIntExtra("repeat_b_time", -1);
                if (r0Time >= 0) {
                    seekBar.setThumbLabel(0, r0Time, "A");
                }
                if (r1Time >= 0) {
                    seekBar.setThumbLabel(1, r1Time, "B");
                }
                if (repeatMode == 1) {
                    String segIndex = intent.getStringExtra("extra_play_segment_index");
                    String segCount = intent.getStringExtra("extra_play_segment_cnt");
                    segInfoView.setText(segIndex);
                    repeatInfoView.setText(segCount);
                    int sleepSpan = intent.getIntExtra("seg_sleep_span", 0);
                    if (sleepSpan > 0) {
                        // Example: a span of 1500 ms shows 1.5 seconds, and the toast stays up for
                        // the same 1500 ms.
                        String sleepInfo = String.format("间隔暂停%.1f秒", sleepSpan * 1.0F/ 1000.0F);
                        TipToast.make(MainLandActivity.this, toastView).show(sleepInfo, sleepSpan);
                    }
                }

                if (lyricDisabled || lyricExist != 1 || progress <= 0) {
                    //show no lyric since none or default
                    return;
                }

                lyricOffset = intent.getIntExtra("LyricOffset", 0);
                LyricsParser lyricsParser = LyricsParser.getInstance(filePath);
                // The lookup uses the position plus the offset; the first line whose start and end
                // bracket that time wins.
                long time = progress + lyricOffset;
                LyricsParser.Lyrics lyrics = lyricsParser.lyrics;
                String s = null;
                if (lyrics != null) {
                    int size = lyrics.lines.size();
                    for (int i = 0; i < size; i++) {
                        LyricsParser.LyricLine line = lyricsParser.lyrics.lines.get(i);
                        if (line != null && line.startTime <= time && line.endTime >= time) {
                            s = lyricsParser.lyrics.lines.get(i).text;
                            break;
                        }
                    }
                }
                // With no matching line, or an empty one, the strip is hidden so it shows no old
                // text.
                if (s == null || s.length() <= 0) {
                    if (lyricStripView != null) {
                        lyricStripView.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                if (lyricStripView != null) {
                    lyricStripView.setVisibility(View.VISIBLE);
                    // Example with "A\nB": state 1 shows only B, state 2 only A, and state 3 skips
                    // the split and shows both joined by a line break. A text like "A\n" splits
                    // into one part, so the method returns with the strip text unchanged.
                    if (s.contains("\n") && ((lyricLineState & 0xf) != 3)) {
                        String []lines = s.split("\\n");
                        if (lines.length < 2) return;
                        if ((lyricLineState & 1) == 1) {
                            lyricStripView.setText(Html.fromHtml(lines[1]));
                        }
                        if ((lyricLineState & 2) != 2) {
                            return;
                        }
                        s = lines[0];
                    } else {
                        s = s.replace("\n", "<br>");
                    }
                    lyricStripView.setText(Html.fromHtml(s));
                }
            } else if (action.equals("PlayStateResult")) {
                // Shows pause while playing and play otherwise, one button at a time.
                boolean isPlaying = intent.getIntExtra("play_state", 0) == 1;
                if (isPlaying) {
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * On a new file, this re-sizes the video and takes the new path and lyric flags. It updates
     * the header only if the file exists, and it reloads the lyric list only when the file has
     * lyrics, hiding the panel when it has none.
     */
    public final class FileListReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (finishing)return;
            String action = intent.getAction();
            if (action.equals("FileListAction")) {
                setupVideoSurface();
                filePath = intent.getStringExtra("file_path");
                lyricExist = intent.getIntExtra("LyricExist", 0);
                lyricLineState = intent.getByteExtra("lyric_line_state", (byte) 3);
                // Each file sets lyricDisabled anew, so lyrics are off only for a file with state 0.
                lyricDisabled = lyricLineState == 0;

                TextView header = findViewById(R.id.landscape_file_name);
                if (header != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        header.setText(file.getName());
                    }
                }

                View landscapeLyricView = findViewById(R.id.landscape_lyric_view);
                landscapeLyricView.setVisibility(lyricExist != 0? View.VISIBLE : View.GONE);
                if (lyricExist != 0) {
                    loadLyrics();
                }
            }
        }
    }

    /**
     * Moves the list highlight. Segment broadcasts give an index and an A time; lyric-info
     * broadcasts give only a time and use index 0. Each scrolls one row past the returned position
     * and returns early if the adapter or list is missing.
     */
    public final class SegmentIndexReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (finishing)return;
            String action = intent.getAction();
            int position = 0;
            if (action.equals("play_segment_index")) {
                segmentIndex = intent.getIntExtra("extra_play_segment_index", 0);
                long curTime = intent.getIntExtra("extra_play_segment_a_time", 0);
                if (lyricAdapter == null) return;

                position = lyricAdapter.updateHighlight(segmentIndex, curTime);
                if (lyricRecycler == null ) return;
                lyricRecycler.scrollToPosition(position+1);
            } else if (action.equals("LyricInfoAction")) {
                long curTime = intent.getIntExtra("LyricCurTime", 0);
                if (lyricAdapter == null) return;
                position = lyricAdapter.updateHighlight(0, curTime);
                if (lyricRecycler == null ) return;
                lyricRecycler.scrollToPosition(position + 1);
            }
        }
    }
}
