package com.example.ffmpeg_test;

import androidx.core.content.ContextCompat;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SwipeTouchListener;
import com.google.android.material.tabs.TabLayout;
import app.dialog.DictionaryDialog;
import app.cache.PlaybackNotification;
import app.listener.TickRunnable;
import text.WordPicker;
import views.HomeBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

public class HomeFragment extends androidx.fragment.app.Fragment {
    public boolean active = true;
    public HomeBinding binding;
    public AudioPlayer player = null;
    public int duration = 0;
    public MyPlayer player2 = new MyPlayer();
    public String filePath;
    public String currentUrl = null;
    public int seekStepMs = 5 * 1000;
    public boolean abRepeatEnabled = false;
    public int repeatPosA = 0;
    public int repeatPosB = 0;
    public boolean repeatEnabled = false;
    public boolean albumMode = false;
    public int segmentIndex = 0;
    public int segmentIndex2 = 0;
    public String albumName;
    public int playMode = 1;
    public int playMode2 = 2;
    public FileListReceiver fileListReceiver;
    public SettingsStore settings = null;
    public int abRepeatMode = 1;
    public int albumIndex = 0;
    public int albumPlayMode = 0;
    public int lyricMode = 0;  // 检测是否有字幕文件
    // Bit 2: first lyric line shown, bit 1: second lyric line shown
    public byte lyricLineState = 3;
    public boolean lyricHidden = false;
    public HeadsetPhoneReceiver headsetReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public PlayControlReceiver playControlReceiver;
    public MediaSessionCompat mediaSession;
    public MediaVolumeReceiver fetchWordReceiver;
    public SettingChangeReceiver batteryReceiver;
    public AppEventReceiver appEventReceiver;
    public boolean albumRepeatEnabled = false;
    public LinkedList<SettingsStore.AlbumEntry> segmentList;
    public TextView titleView;
    public int pendingSeek = 0;
    public String pendingPath;
    public int blinkState = 0;
    public int lyricOffset = 0;
    public String lastLyric = "";
    public int lyricOffset2 = 0;
    public ArrayList<String> history = new ArrayList<String>();
    public LyricAdapter lyricView;
    public boolean expired = false;

    // Sets the A or B repeat point from the current position
    public final class AbButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            String point;
            if (id == R.id.btn_A) {
                // The first argument picks the point, -1 for A and 1 for B. A position of -1
                // appears to mean the current playback position, since this listener supplies no
                // explicit position.
                setRepeatPos(-1, -1);
                point = "A";
            } else if (id == R.id.btn_B) {
                setRepeatPos(1, -1);
                point = "B";
            } else {
                point = "A";
            }
            settings.logEvent("ab set " + point);
        }
    }

    public final void setupMediaSession() {
        // 控制后台音源
        ComponentName mediaButtonReceiver = new ComponentName(
                getActivity().getPackageName(),
                HomeActivity.class.getName()
        );
        mediaSession = new MediaSessionCompat(getContext(), mediaButtonReceiver);
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    // Events are reported as handled even when nothing is sent, so the default
                    // media-button handling never acts on them.
                    return true;
                }
                Context context = HomeFragment.this.getContext();
                // Play and pause keys are ignored unless the Bluetooth control setting is 1.
                // Previous and next are forwarded no matter what that setting is.
                int lastBluetoothControl = SettingsStore.getInstance().getInt("last_bluetooth_control", 1);
                Intent intent;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        // Only key-up events produce a broadcast, so one button press sends
                        // exactly one command instead of one for down and one for up.
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            return true;
                        }
                        if (lastBluetoothControl != 1)
                            return true;
                        intent = new Intent("PlayCtrolPlay");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            return true;
                        }
                        if (lastBluetoothControl != 1)
                            return true;
                        intent = new Intent("PlayCtrolPlay");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            return true;
                        }
                        intent = new Intent("PlayCtrolPrev");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            return true;
                        }
                        intent = new Intent("PlayCtrolNext");
                        break;
                    default:
                        return true;
                }
                context.sendBroadcast(intent);
                return true;
            }
        });
        // The session is activated after the callback is set, so no button event arrives before
        // there is a handler for it.
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }
    }

    @Override
    public final void onDestroy() {
        // Each receiver is unregistered only if it was created, because unregistering one that was
        // never registered throws.
        super.onDestroy();
        if (headsetReceiver != null) {
            getContext().unregisterReceiver(headsetReceiver);
        }
        if (fileListReceiver != null) {
            getContext().unregisterReceiver(fileListReceiver);
        }
        if (playerInfoReceiver != null) {
            getContext().unregisterReceiver(playerInfoReceiver);
        }
        if (playControlReceiver != null) {
            getContext().unregisterReceiver(playControlReceiver);
        }
        if (fetchWordReceiver != null) {
            getContext().unregisterReceiver(fetchWordReceiver);
        }
        if (batteryReceiver != null) {
            getContext().unregisterReceiver(batteryReceiver);
        }
        if (appEventReceiver != null)
            getContext().unregisterReceiver(appEventReceiver);
        PlaybackNotification.getInstance(getContext()).hide();
        try {
            // Failures in releasing the media session are caught so that the player below is still
            // stopped and released.
            if (mediaSession != null)
                mediaSession.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 销毁播放器
        if (player != null) {
            // The player is stopped before it is reset and released, and this only happens while
            // it is playing.
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset2();
            player.release();
        }
        // 周期隐私策略
        if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1) {
            new Thread(new PrivacyCheckTask()).start();
        }
    }

    public final void loadLyrics(String fileName) {
        // Network paths show the online control bar instead of the local one and hide the
        // local-only button. Lyric files are still looked up next to the path either way.
        if (AppUtil.isNetworkPath(fileName)) {
            binding.localControlBar.setVisibility(View.INVISIBLE);
            binding.localOnlyButton.setVisibility(View.INVISIBLE);
            binding.onlineControlBar.setVisibility(View.VISIBLE);
        } else {
            binding.localControlBar.setVisibility(View.VISIBLE);
            binding.onlineControlBar.setVisibility(View.INVISIBLE);
        }
        boolean isLyricsExisted = false;
        File file = new File(AppUtil.getSidecarPath(fileName, "lrc"));
        if (file.exists()) {
            binding.lyricPanel.loadFile(file.getPath());
            isLyricsExisted = true;
            pendingPath = file.getPath();
        }
        // The .srt file is checked after the .lrc file, so when both exist the subtitle file is
        // the one left loaded and recorded in pendingPath.
        file = new File(AppUtil.getSidecarPath(fileName, "srt"));
        if (file.exists()) {
            binding.lyricPanel.loadFile(file.getPath());
            isLyricsExisted = true;
            pendingPath = file.getPath();
        }
        if (!isLyricsExisted) {
            binding.lyricPanel.loadFile(null);
            lyricMode = 0;
        } else {
            lyricMode = 1;
        }

        lyricLineState = (byte) SettingsStore.getInstance().getInt("last_lyric_line_state", 3);
        if (lyricLineState == 0) {
            lyricHidden = true;
        }
        int lastLyricOnMain = SettingsStore.getInstance().getInt("last_lyric_on_main", 0);
        // The lyric checkboxes only appear when a lyric file was found and the main-screen option
        // is 1. Bit 2 drives the first-line box and bit 1 the second; for example, state 2 checks
        // line one only, and state 3 checks both.
        if (lyricMode == 1 && lastLyricOnMain == 1) {
            binding.lyricVisibleCheck.setVisibility(View.VISIBLE);
            binding.lyricLineOneCheck.setVisibility(View.VISIBLE);
            binding.lyricLineTwoCheck.setVisibility(View.VISIBLE);
            binding.lyricVisibleCheck.setChecked(lyricLineState != 0);
            binding.lyricLineOneCheck.setChecked((lyricLineState & 2) == 2);
            binding.lyricLineTwoCheck.setChecked((lyricLineState & 1) == 1);
        }
        if (SettingsStore.getInstance().getInt("last_repeat_cnt_on_main", 0) == 1) {
            binding.repeatCountLabel.setVisibility(View.VISIBLE);
            binding.repeatCountPicker.setVisibility(View.VISIBLE);
        }
        SwipeTouchListener touchListener = new SwipeTouchListener();
        touchListener.callback = new SwipeTouchListener.SwipeCallback() {
            @Override
            public boolean onMove(int mX, int mY) {
                float dx = binding.floatLyricText.getX();
                dx += mX;
                float dy = binding.floatLyricText.getY();
                dy += mY;
                binding.floatLyricText.setX(dx);
                binding.floatLyricText.setY(dy);
                return true;
            }

            @Override
            public void onSingleTap() {
                try {
                    // Create Word Search Results Dialog
                    TextView wv = binding.floatLyricText;
                    // The word lookup uses the touch start point recorded by the listener rather
                    // than the current position, so a word is picked at the place where the tap
                    // began.
                    float x = touchListener.startX;
                    float y = touchListener.startY;
                    String selectedWord = WordPicker.getWordAt(wv, x, y);
                    new DictionaryDialog(getActivity(), 320, 400).showWord(new SettingsStore.LocalFileEntry(selectedWord, filePath, player.getPosition()));
                    // 如果是播放状态
                    if (SettingsStore.getInstance().getInt("last_fetch_word_pause", 1) == 1) {
                        if (player.isPlaying()) {
                            pausePlayback();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongPress() {

            }

            @Override
            public void onTouchStateChanged(int c) {

            }

        };
        binding.floatLyricText.setOnTouchListener(touchListener);
    }

    public final void setupPlayModeTabs() {
        // The tabs are left as they are while the same album is already playing in album mode with
        // both modes set, so an album in progress keeps its tab state.
        if (settings.getString("last_album_name").equals(albumName)
                && albumMode
                && abRepeatMode == 2
                && albumPlayMode == 1) {
            return;
        }
        // The tab order fixes the indices: 0 and 1 are the two split modes and 2 is AB mode. The
        // subtitle list and favorites tabs are only added when there is something to show, so
        // their indices can shift.
        history.clear();
        history.add("智能断句");
        history.add("字幕断句");
        history.add("AB模式");
        if (lyricMode == 1) {
            history.add("字幕列表");
        }
        segmentList = settings.getAlbumEntries(filePath);
        if (segmentList != null && segmentList.size() > 0) {
            history.add("播放收藏");
        }
        binding.playModeTabs.removeAllTabs();
        for (int i = 0; i < history.size(); i++) {
            TabLayout.Tab historyPath = binding.playModeTabs.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.label_play_mode_item, null);
            ((TextView) tabView).setText(history.get(i));
            historyPath.setCustomView(tabView);
            binding.playModeTabs.addTab(historyPath, false);
        }
        binding.playModeTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                int len = history.size();
                if (pos < len) {
                    for (int i = 0; i < len; i++) {
                        TabLayout.Tab tab1 = binding.playModeTabs.getTabAt(i);
                        if (tab1 == null) {
                            break;
                        }
                        View v = tab1.getCustomView();
                        if (v != null) {
                            if (i == pos) {
                                v.setBackgroundResource(R.drawable.lab_select2);
                                ((TextView) v).setTextColor(ContextCompat.getColor(getContext(), R.color.Yellow50));
                            } else {
                                v.setBackgroundResource(R.drawable.lab_no_select);
                                ((TextView) v).setTextColor(ContextCompat.getColor(getContext(), R.color.Grey400));
                            }
                        }
                    }
                }
                // pos is read here even when it is not below the tab count. The tab list and
                // history are rebuilt together, so they have the same length.
                String title = history.get(pos);
                toggleSegmentPanel(false);
                binding.segmentListCheck.setVisibility(View.VISIBLE);
                binding.segmentListCheck.setChecked(false);
                albumMode = false;
                settings.logEvent("selectPlayMode " + title);
                if (Objects.equals(title, "智能断句")
                        || Objects.equals(title, "字幕断句")) {
                    playMode2 = 1;
                    binding.abControlBar.setVisibility(View.INVISIBLE);
                    binding.sentencePrevButton.setVisibility(View.VISIBLE);
                    binding.sentenceNextButton.setVisibility(View.VISIBLE);
                    binding.sentenceRepeatButton.setVisibility(View.VISIBLE);
                    binding.sentenceListButton.setVisibility(View.VISIBLE);
                    binding.abSetAButton.setVisibility(View.INVISIBLE);
                    binding.abSetBButton.setVisibility(View.INVISIBLE);
                    binding.sentencePauseButton.setVisibility(View.VISIBLE);
                    binding.replayModeButton.setVisibility(View.VISIBLE);
                    binding.sentenceSpeedButton.setVisibility(View.VISIBLE);
                    binding.waveView.setModePlay(1);
                    settings.putString("last_repeat_mode", "1");
                    if (SettingsStore.getInstance().getInt("last_repeat_cnt_on_main", 0) == 1) {
                        binding.repeatCountLabel.setVisibility(View.VISIBLE);
                        binding.repeatCountPicker.setVisibility(View.VISIBLE);
                    }
                    if (hasFilePath()) {
                        segmentIndex = binding.waveView.findSegmentIndex(player.getPosition());
                        SettingsStore.LyricOffsetRecord record = new SettingsStore.LyricOffsetRecord();
                        if (Objects.equals(title, "智能断句")) {
                            lyricOffset2 = 0;
                            setWavePosition(lyricOffset2);
                            record.splitMode = 0;
                        } else {
                            if (lyricMode == 0) {
                                Toast.makeText(getContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                                // Without a subtitle file, selecting this tab falls back to the
                                // first tab and returns before the record is saved, so the stored
                                // split mode keeps its earlier value.
                                binding.playModeTabs.selectTab(binding.playModeTabs.getTabAt(0), true);
                                return;
                            } else {
                                lyricOffset2 = 1;
                                setWavePosition(lyricOffset2);
                                record.splitMode = 1;
                            }
                        }
                        settings.saveLyricRecord(filePath, record);
                    }

                } else if (Objects.equals(title, "AB模式")) {
                    playMode2 = 2;
                    binding.abControlBar.setVisibility(View.VISIBLE);
                    binding.sentencePrevButton.setVisibility(View.INVISIBLE);
                    binding.sentenceNextButton.setVisibility(View.INVISIBLE);
                    binding.sentenceRepeatButton.setVisibility(View.INVISIBLE);
                    binding.sentenceListButton.setVisibility(View.INVISIBLE);
                    binding.abSetAButton.setVisibility(View.VISIBLE);
                    binding.abSetBButton.setVisibility(View.VISIBLE);
                    binding.sentencePauseButton.setVisibility(View.INVISIBLE);
                    binding.sentenceSpeedButton.setVisibility(View.INVISIBLE);
                    binding.repeatCountLabel.setVisibility(View.GONE);
                    binding.repeatCountPicker.setVisibility(View.GONE);
                    binding.waveView.setModePlay(2);
                    settings.putString("last_repeat_mode", "2");
                    if (hasFilePath()) {
                        SettingsStore.LyricOffsetRecord record = settings.getLyricRecord(filePath);
                        int lastSeekPos = 0;
                        // A saved range is restored only when A is non-negative and B is positive.
                        // Otherwise both points are reset through setRepeatPos(0, -1).
                        if (record != null && record.repeatA >= 0 && record.repeatB > 0) {
                            repeatPosA = record.repeatA;
                            repeatPosB = record.repeatB;
                            setRepeatPos(-1, repeatPosA);
                            setRepeatPos(1, repeatPosB);
                            seekTo(repeatPosA);
                            lastSeekPos = record.position;
                        } else {
                            setRepeatPos(0, -1);
                        }
                        // Album trimming only applies while the AB range still spans the whole
                        // file (A at 0, B at the duration), so a range the user set or one
                        // restored from a saved record is never overwritten.
                        if (abRepeatMode == 2 && repeatPosA == 0 && repeatPosB == duration) {
                            SettingsStore.AlbumInfo info = settings.getAlbums().get(albumName);
                            boolean modified = false;
                            if (info != null) {
                                if (info.skipStart > 0 && info.skipStart < duration) {
                                    repeatPosA = info.skipStart;
                                    modified = true;
                                }
                            }
                            if (info != null) {
                                // The end trim only applies when it still leaves more than one
                                // second after A. For example, with a duration of 60000, skipEnd
                                // 5000 and A at 3000, B becomes 55000 because 52000 > 1000.
                                if (info.skipEnd > 0 && info.skipEnd < duration && (duration - info.skipEnd)-repeatPosA > 1000) {
                                    repeatPosB = duration - info.skipEnd;
                                    modified = true;
                                }
                            }
                            if (modified) {
                                binding.abMarkerBar.setMarker(0, repeatPosA, "A");
                                binding.waveView.setRepeatPosA(repeatPosA);
                                binding.abMarkerBar.setMarker(1, repeatPosB, "B");
                                binding.waveView.setRepeatPosB(repeatPosB);
                                seekTo(repeatPosA);
                            }
                        }
                        // The saved last position is applied after the seek to A, so it wins and
                        // playback resumes where it stopped rather than at the start of the range.
                        if (lastSeekPos > 0) {
                            seekTo(lastSeekPos);
                        }
                    }
                    repeatEnabled = false;
                    binding.replayModeButton.setVisibility(View.GONE);
                    binding.segmentDurationText.setText("该段时长:" + AppUtil.formatTime(repeatPosB - repeatPosA, 0));
                } else if (Objects.equals(title, "字幕列表")) {
                    if (showVipTip()) {
                        return;
                    }
                    playMode2 = 1;
                    settings.putString("last_repeat_mode", "1");
                    toggleSegmentPanel(true);
                    binding.segmentListCheck.setVisibility(View.GONE);
                    binding.sentenceRepeatButton.setVisibility(View.VISIBLE);
                    binding.sentenceListButton.setVisibility(View.VISIBLE);
                    binding.abSetAButton.setVisibility(View.INVISIBLE);
                    binding.abSetBButton.setVisibility(View.INVISIBLE);
                } else if (Objects.equals(title, "播放收藏")) {
                    segmentList = settings.getAlbumEntries(filePath);
                    if (segmentList != null && segmentList.size() > 0) {
                        playMode2 = 1;
                        albumMode = true;
                        segmentIndex2 = 0;
                        playMode = 1;
                        int lastSeekPos = seekToSegmentStart();
                        player.seekTo(lastSeekPos);
                        binding.abControlBar.setVisibility(View.INVISIBLE);
                        binding.sentencePrevButton.setVisibility(View.VISIBLE);
                        binding.sentenceNextButton.setVisibility(View.VISIBLE);
                        binding.sentenceRepeatButton.setVisibility(View.VISIBLE);
                        binding.sentenceListButton.setVisibility(View.VISIBLE);
                        binding.abSetAButton.setVisibility(View.INVISIBLE);
                        binding.abSetBButton.setVisibility(View.INVISIBLE);
                        binding.sentencePauseButton.setVisibility(View.VISIBLE);
                        binding.replayModeButton.setVisibility(View.VISIBLE);
                        binding.sentenceSpeedButton.setVisibility(View.VISIBLE);
                        binding.waveView.setModePlay(1);
                        settings.putString("last_repeat_mode", "1");
                    } else {
                        Toast.makeText(getContext(), "没有收藏", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
        // Stored repeat mode 2 selects the AB tab at index 2. Otherwise the saved split mode (0 or
        // 1) picks the tab, but only when a lyric file exists, because index 1 needs subtitles.
        int selectedIndex = 0;
        if (settings.getInt("last_repeat_mode", 1) == 2) {
            selectedIndex = 2;
        } else {
            if (lyricMode == 1) {
                SettingsStore.LyricOffsetRecord record = settings.getLyricRecord(filePath);
                if (record != null) {
                    if (record.splitMode != -1)
                        selectedIndex = record.splitMode;
                }
            }
        }
        // Selecting a tab here fires the selection listener above, so the mode setup runs on the
        // first load too.
        binding.playModeTabs.selectTab(binding.playModeTabs.getTabAt(selectedIndex), true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        albumRepeatEnabled = false;
        // A blink state of 1 resumes a paused player when the fragment becomes visible again, and
        // the state is then cleared so this happens only once.
        if (blinkState == 1) {
            if (player.isPaused()) {
                startPlayback(0);
                blinkState = 0;
            }
        }

        // 周期隐私策略
        if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1) {
            new Thread(new TickRunnable(this)).start();
        }
        // 测试过期时间
        long expTime = SettingsStore.getInstance().getLong("expire_time");
        // A stored expiry of 0 counts as expired. The stored value is in seconds, so it is
        // multiplied by 1000 to compare it with the millisecond clock; for example, 1700000000
        // becomes 1700000000000.
        if (expTime == 0 || (expTime * 1000) < System.currentTimeMillis()) {
            expired = true;
            settings.putString("expire_state", "1");
        }
    }
}
