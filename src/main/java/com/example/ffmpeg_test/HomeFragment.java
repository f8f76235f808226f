package com.example.ffmpeg_test;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import binding.HomeBinding;
import app.cache.TipToast;
import app.dialog.SegmentSettingPopup;
import app.dialog.WaveSettingPopup;
import text.Strings;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.LyricsParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class HomeFragment extends Fragment {
    public static final int abSelectionState;
    public boolean active = true;
    public HomeBinding binding;
    public AudioPlayer player = null;
    public int duration = 0;
    public int repeatPosA = 0;
    public int repeatPosB = 0;
    public boolean abLoopEnabled = true;
    public boolean repeatEnabled = false;
    public boolean albumMode = false;
    public float playbackSpeed = 1.0F;
    public boolean seeking = false;

    public MyPlayer player2 = new MyPlayer();
    public String currentUrl = null;
    public int seekStepMs = 5000;
    public int sleepSpan = 0;
    public int maxProgress = 100;
    public int segmentIndex = 0;
    public int segmentIndex2 = 0;
    public int playMode = 1;
    public int defaultRepeat = 3;
    public int repeatCount = 3;
    public int seekStepSeconds = 10;
    public int lyricMode2 = 0;
    public int repeatSequent = 1;
    public int checkRepeatSpan = 1;
    public int playMode2 = 2;
    public int abRepeatMode = 1;
    public ConstraintLayout rootLayout;
    public String filePath;
    public PlayerService.PlayerBinder playerServiceConnection;
    public MainHandler uiHandler = new MainHandler();
    public WaveSettingPopup audioEngine;
    public SettingsStore settings = null;
    public MediaSessionCompat mediaSession;
    public TextView infoText;
    public int ignoreVolumeEvent = 0;
    public LinkedList<String> albumList = null;
    public int albumIndex = 0;
    public int albumPlayMode = 0;
    public int lyricMode = 0;
    public LinkedList<SettingsStore.AlbumEntry> segmentList;
    public String pendingPath;
    public LyricAdapter lyricView;
    public byte lyricLineState = 3;
    public int lyricLineChoice = 0;
    public boolean lyricHidden = false;
    public boolean albumRepeatEnabled = false;
    public int pendingSeek = 0;
    public long segmentStartMs = 0L;
    public long lastPauseTime = 0L;
    public int blinkState = 0;
    public int lyricOffset = 0;
    public String lastLyric = "";
    public long lastLyricTime = 0L;
    public int lyricOffset2 = 0;
    public ArrayList<String> history = new ArrayList<>();
    public SegmentSettingPopup abBinding;
    public int loopCount = 0;
    public boolean expired = false;
    public PlayerConnection playerConnection;
    public RepeatConnection repeatConnection;
    public RepeatService.RepeatBinder repeatServiceConnection;
    public boolean expiredAlready = false;
    public AppEventReceiver appEventReceiver;
    public SettingChangeReceiver batteryReceiver;
    public MediaVolumeReceiver fetchWordReceiver;
    public PlayControlReceiver playControlReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public FileListReceiver fileListReceiver;
    public HeadsetPhoneReceiver headsetReceiver;
    public ArrayList<String> history2 = new ArrayList<>();
    public String albumName;
    public HashMap<Integer, Integer> positionMap;
    public int expireCheckState = -1;
    public int loopCount2 = 0;
    public long lastCheckTime = 0L;

    static {
        abSelectionState = 0;
    }

    public static final class MainHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                default:
                    break;
            }
        }

        public MainHandler() {
            // Bound to the main looper, so its messages are handled on the UI thread whichever
            // thread posts them.
            super(Looper.getMainLooper());
        }
    }

    /**
     * When repeatSequent is above 1, the range is applied to the segment under the playhead
     * instead of the stored index.
     */
    public static void applySegmentRange(HomeFragment homeFragment, int startMs, int endMs) {
        int idx = homeFragment.segmentIndex;
        if (homeFragment.repeatSequent > 1) idx = homeFragment.binding.waveView.getSegmentIndexAt(homeFragment.player.getCurrentPosition());
        if (homeFragment.binding.waveView.setSegmentRange(idx, startMs, endMs)) homeFragment.refreshSegment();
        else Toast.makeText(homeFragment.getContext(), Strings.values[11], 0).show();
    }

    /**
     * This only acts when playMode2 is 1. It moves the segment index by step and wraps around at
     * either end, then seeks to the new segment's start. It returns true only when a move
     * happened.
     */
    public static boolean moveSegment(HomeFragment homeFragment, int direction, int step) {
        boolean moved = false;
        if (homeFragment.playMode2 == 1) {
            int timeSize = homeFragment.binding.waveView.getABSize();
            // The pass counter is reset to 1 so the new segment starts its repeats from the
            // beginning.
            homeFragment.playMode = 1;
            if (direction < 0) {
                if (homeFragment.albumMode) {
                    // Album mode moves segmentIndex2 through segmentList, while normal mode moves
                    // segmentIndex through the wave view's A/B segments. Example: with 4 segments
                    // and index 0, a step of -1 gives -1, which wraps to 3.
                    homeFragment.segmentIndex2 += step;
                    if (homeFragment.segmentIndex2 <= -1) homeFragment.segmentIndex2 = homeFragment.segmentList.size() - 1;
                } else {
                    homeFragment.segmentIndex += step;
                    if (homeFragment.segmentIndex <= -1) homeFragment.segmentIndex = timeSize - 1;
                }
            } else if (homeFragment.albumMode) {
                homeFragment.segmentIndex2 += step;
                if (homeFragment.segmentIndex2 >= homeFragment.segmentList.size()) homeFragment.segmentIndex2 = 0;
            } else {
                homeFragment.segmentIndex += step;
                if (homeFragment.segmentIndex >= timeSize) homeFragment.segmentIndex = 0;
            }
            if (homeFragment.albumMode) {
                int startPos = homeFragment.seekToSegmentStart();
                // The jump happens only for a positive start position. A result of 0 or below
                // leaves the playhead where it is.
                if (startPos > 0) {
                    homeFragment.player.jumpTo(startPos);
                    homeFragment.binding.waveView.setCurrentTime(startPos);
                }
            } else {
                WaveView.SegmentRange segment = homeFragment.refreshSegment();
                homeFragment.player.jumpTo(segment.start);
                homeFragment.binding.waveView.setCurrentTime(segment.start);
                TipToast.make(homeFragment.getActivity(), homeFragment.binding.tipAnchor).show((homeFragment.segmentIndex + 1) + " / " + timeSize, 1000);
                homeFragment.binding.segmentIndexText.setText((homeFragment.segmentIndex + 1) + " / " + timeSize);
            }
            // Updates the repeat ratio with the A–B length as it stands after the move.
            homeFragment.adjustRepeatRatio(homeFragment.repeatPosB - homeFragment.repeatPosA);
            moved = true;
        }
        return moved;
    }

    /**
     * Saves the current segment as a bookmark. This does nothing in album mode. It shows message
     * 32 when there is no segment, and message 33 when insertSegment returns -1. Any other non-zero
     * status is silent.
     */
    public static void selectSegment(HomeFragment homeFragment) {
        if (homeFragment.albumMode) return;
        WaveView.SegmentRange segment = homeFragment.binding.waveView.getSegment(homeFragment.segmentIndex);
        int status;
        Context context;
        if (segment != null) {
            status = homeFragment.settings.insertSegment(homeFragment.filePath, segment.start, segment.end);
            if (status == 0) {
                homeFragment.segmentList = homeFragment.settings.getAlbumEntries(homeFragment.filePath);
                // The bookmark button is updated at the segment's midpoint. Example: for start
                // 1000 and end 3000, it uses 2000.
                homeFragment.updateBookmarkButton((segment.start + segment.end) / 2, 1);
                // The play-mode tabs are set up only when this is the first bookmark for the file.
                if (homeFragment.segmentList != null && homeFragment.segmentList.size() == 1) homeFragment.setupPlayModeTabs();
                return;
            }
            if (status != -1) return;
            context = homeFragment.getContext();
            status = 33;
        } else {
            context = homeFragment.getContext();
            status = 32;
        }
        Toast.makeText(context, Strings.values[status], 0).show();
    }

    /**
     * Removes the segment at the current index and jumps to the segment that takes its place. It
     * shows message 17 on success and message 18 otherwise.
     */
    public static void advanceSegment(HomeFragment homeFragment) {
        int time = homeFragment.player.getCurrentPosition();
        int segIndex = homeFragment.segmentIndex;
        // When repeatSequent is above 1, the segment under the playhead is removed rather than the
        // stored index.
        if (homeFragment.repeatSequent > 1) segIndex = homeFragment.binding.waveView.getSegmentIndexAt(time);
        // The count is read before removal, so "timeSize - 1" refers to the last segment as it was
        // before deletion.
        int timeSize = homeFragment.binding.waveView.getABSize();
        Context context;
        int status;
        WaveView.SegmentRange segment;
        if (homeFragment.binding.waveView.removeSegment(segIndex)) {
            segment = homeFragment.refreshSegment();
            homeFragment.playMode = 1;
            // If the last segment was removed, playback wraps to the first segment.
            if (segIndex == timeSize - 1) {
                homeFragment.segmentIndex = 0;
                segment = homeFragment.refreshSegment();
            }
            homeFragment.player.jumpTo(segment.start);
            context = homeFragment.getContext();
            status = 17;
        } else {
            context = homeFragment.getContext();
            status = 18;
        }
        Toast.makeText(context, Strings.values[status], 0).show();
    }

    public static int applySpeedSetting(HomeFragment homeFragment, int speedValue) {
        int speed = homeFragment.player.setSpeed(speedValue);
        homeFragment.settings.putString("last_speed", speed + "");
        return speed;
    }

    /**
     * Action 1 stores the result as the speed and action 2 as the pitch. Any other action is
     * applied to the player without being saved.
     */
    public static int applyPlaybackSetting(HomeFragment homeFragment, int val, int action) {
        int result = homeFragment.player.adjust(val, action);
        if (action == 1) homeFragment.settings.putString("last_speed", result + "");
        else if (action == 2) homeFragment.settings.putString("last_pitch", result + "");
        return result;
    }

    public static void toggleLyricState(HomeFragment homeFragment, int action, Switch lyricToggle, Switch group1A, Switch group1B) {
        if (action == 0) {
            if (homeFragment.lyricMode != 1) Toast.makeText(homeFragment.getContext(), "没有字幕文件", 0).show();
            else {
                homeFragment.lyricHidden = !homeFragment.lyricHidden;
                if (homeFragment.lyricHidden) {
                    homeFragment.binding.lyricLayout.setVisibility(View.INVISIBLE);
                    homeFragment.lyricLineState = 0;
                    group1A.setVisibility(View.GONE);
                    group1B.setVisibility(View.GONE);
                    // When lyrics are hidden, the shown-line combination is remembered: 0 means
                    // both, 1 means the first only, 2 means the second only. If both switches are
                    // off, the choice is left unchanged.
                    if (group1A.isChecked() && !group1B.isChecked()) homeFragment.lyricLineChoice = 1;
                    if (!group1A.isChecked() && group1B.isChecked()) homeFragment.lyricLineChoice = 2;
                    if (group1A.isChecked() && group1B.isChecked()) homeFragment.lyricLineChoice = 0;
                } else {
                    if (homeFragment.lyricLineChoice == 0) {
                        homeFragment.lyricLineState = 3;
                        group1A.setVisibility(0);
                        group1B.setVisibility(0);
                        group1A.setChecked(true);
                        group1B.setChecked(true);
                    } else if (homeFragment.lyricLineChoice == 1) {
                        homeFragment.lyricLineState = 2;
                        group1A.setVisibility(0);
                        group1B.setVisibility(0);
                        group1A.setChecked(true);
                        group1B.setChecked(false);
                    } else if (homeFragment.lyricLineChoice == 2) {
                        homeFragment.lyricLineState = 1;
                        group1A.setVisibility(0);
                        group1B.setVisibility(0);
                        group1A.setChecked(false);
                        group1B.setChecked(true);
                    }
                }
                if (homeFragment.binding.lyricListPanel.getVisibility() == 0 && homeFragment.lyricView != null) {
                    homeFragment.toggleSegmentPanel(true);
                }
            }
        } else if (action == 1) {
            // Bit 2 marks the first lyric line and bit 1 the second. Value 3 means both lines are
            // shown, and 0 means neither.
            homeFragment.lyricLineState = group1A.isChecked() ?
                    (byte) (homeFragment.lyricLineState | (byte) 2) :
                    (byte) (homeFragment.lyricLineState & ~(byte) 2);
            // If both lines are switched off, this hides the lyrics through the main toggle.
            // lyricLineChoice records which single line to restore later.
            if (homeFragment.lyricLineState == (byte) 0) {
                lyricToggle.performClick();
                homeFragment.lyricLineChoice = 1;
            }
            if (homeFragment.binding.lyricListPanel.getVisibility() == 0  && homeFragment.lyricView != null) {
                homeFragment.toggleSegmentPanel(true);
            }
        } else if (action == 2) {
            homeFragment.lyricLineState = group1B.isChecked() ?
                    (byte) (homeFragment.lyricLineState | (byte) 1) :
                    (byte) (homeFragment.lyricLineState & ~(byte) 1);
            if (homeFragment.lyricLineState == (byte) 0) {
                lyricToggle.performClick();
                homeFragment.lyricLineChoice = 2;
            }
            if (homeFragment.binding.lyricListPanel.getVisibility() == 0  && homeFragment.lyricView != null) {
                homeFragment.toggleSegmentPanel(true);
            }
        }
        // The state is saved after every action, including the case where action 0 found no lyric
        // file.
        homeFragment.settings.putString("last_lyric_line_state", homeFragment.lyricLineState + "");
    }

    public static void openMainLandActivity(HomeFragment homeFragment) {
        Intent intent = new Intent();
        intent.putExtra("LyricExist", homeFragment.lyricMode);
        intent.putExtra("file_path", homeFragment.filePath);
        intent.putExtra("play_state", homeFragment.player.isPlaying() ? 1 : 2);
        intent.putExtra("lyric_line_state", homeFragment.lyricLineState);
        intent.putExtra("extra_play_segment_index", homeFragment.segmentIndex);
        // When A/B repeat is on, point A is sent as the start time. Otherwise the current position
        // is sent.
        intent.putExtra("extra_play_segment_a_time", homeFragment.repeatEnabled ? homeFragment.repeatPosA : homeFragment.player.getCurrentPosition());
        // The expire flag is passed as 1 only when expired is set and expiredAlready is not.
        intent.putExtra("intent_extra_expire", (homeFragment.expired && !homeFragment.expiredAlready) ? 1 : 0);
        intent.setClass(homeFragment.getContext(), MainLandActivity.class);
        homeFragment.startActivity(intent);
        // This turns on the progress broadcasts in updateProgressUi for the opened activity.
        homeFragment.albumRepeatEnabled = true;
    }

    /**
     * The offset is clamped so the new position stays within 0 to duration. Example: at 2000 ms, a
     * delta of -5000 becomes -2000, landing on 0.
     */
    public static void seekBy(HomeFragment homeFragment, int delta) {
        int currentPosition = homeFragment.player.getCurrentPosition();
        if ((currentPosition + delta) > homeFragment.duration) {
            delta = homeFragment.duration - currentPosition;
        }
        if (currentPosition + delta < 0) {
            delta = -currentPosition;
        }
        currentPosition += delta;
        homeFragment.binding.waveView.setCurrentTime((long) currentPosition);
        homeFragment.binding.waveView.postInvalidate();
        homeFragment.binding.seekBar.setProgress(currentPosition);
        homeFragment.player.seekTo((long) currentPosition);
    }

    /**
     * Refreshes the repeat-count label, seek bar, time text and lyric views from the player's
     * current position, and broadcasts progress to listeners. The current position is read once,
     * so every update in one call shows the same time.
     */
    public static void updateProgressUi(HomeFragment homeFragment) {
        int cur = homeFragment.player.getCurrentPosition();
        homeFragment.binding.repeatCountText.setText(String.format("%d / %d", new Object[]{homeFragment.playMode, homeFragment.repeatCount}));
        if (homeFragment.binding.timelineView.getVisibility() == 0) {
            homeFragment.binding.timelineView.setCurrentTimeMillis(cur);
        }
        homeFragment.binding.seekBar.setProgress(cur);
        homeFragment.binding.currentTimeText.setText(AppUtil.formatTime((long) cur, 1));
        Intent intent = new Intent("play_segment_repeat_cnt");
        int repeat = homeFragment.playMode;
        // Once the pass count exceeds the total, the broadcast shows "1 / N" instead of a count
        // larger than N.
        if (repeat > homeFragment.repeatCount) repeat = 1;
        intent.putExtra("extra_play_segment_cnt", repeat + " / " + homeFragment.repeatCount);
        homeFragment.getContext().sendBroadcast(intent);
        long timeMs2 = System.currentTimeMillis();
        // Lyric work is throttled by testing the wall clock, not by counting calls. A call runs it
        // only when the current millisecond is a multiple of 5, so roughly one call in five does.
        if (homeFragment.lyricMode == 1 && !homeFragment.lyricHidden && timeMs2 % 5 == 0) {
            homeFragment.updateLyric();
        }
        if (homeFragment.lyricMode == 1 && homeFragment.playMode2 == 2 && timeMs2 % 5 == 0) {
            if (homeFragment.binding.lyricListPanel.getVisibility() == 0) {
                LyricsParser parser = LyricsParser.load(homeFragment.filePath);
                long offsetTime = homeFragment.lyricOffset + cur;
                LyricsParser.LyricData data = parser.data;
                // Index of the lyric line whose time span covers the offset position, -1 if none
                int currentLine = -1;
                if (data != null) {
                    int size = data.lines.size();
                    for (int i = 0; i < size; i++) {
                        LyricsParser.LyricLine line = (LyricsParser.LyricLine) parser.data.lines.get(i);
                        // Both ends of the span are inclusive, so if two lines share a boundary
                        // time, the earlier line wins. Example: with offsetTime 2000, a line
                        // spanning 1000–2000 is chosen over one spanning 2000–3000.
                        if (line != null && line.startTime <= offsetTime && line.endTime >= offsetTime) {
                            currentLine = i;
                            break;
                        }
                    }
                }
                // The test is "> 0", not ">= 0", so a match on line 0 does not scroll or highlight
                // the list.
                if (currentLine > 0) {
                    // The list is scrolled one row past the matched line.
                    homeFragment.binding.lyricList.scrollToPosition(currentLine + 1);
                    homeFragment.lyricView.setCurrentLine(currentLine, (long) cur);
                }
            }
            // This broadcast is sent only when the millisecond part of the clock is above 800.
            // Combined with the "% 5" test, it goes out on only a small share of calls.
            if (homeFragment.albumRepeatEnabled && timeMs2 % 1000 > 800) {
                Intent intent2 = new Intent("LyricInfoAction");
                intent2.putExtra("LyricCurTime", cur);
                homeFragment.getContext().sendBroadcast(intent2);
            }
        }
        if (homeFragment.albumRepeatEnabled) {
            Intent intent4 = new Intent("ShowMediaInfoAction");
            intent4.putExtra("media_progress", cur);
            intent4.putExtra("repeat_a_time", homeFragment.repeatPosA);
            intent4.putExtra("repeat_b_time", homeFragment.repeatPosB);
            intent4.putExtra("extra_play_segment_index", (homeFragment.segmentIndex + 1) + " / " + homeFragment.binding.waveView.getABSize());
            // The "repeat" used here is the local declared inside the earlier block. It is out of
            // scope at this point, so this line must be able to reach that value.
            intent4.putExtra("extra_play_segment_cnt", repeat + " / " + homeFragment.repeatCount);
            intent4.putExtra("LyricOffset", homeFragment.lyricOffset);
            homeFragment.getContext().sendBroadcast(intent4);
        }

    }

    public final class AbButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            String selected = "A";
            switch (view.getId()) {
                case R.id.btn_A:
                    // Both buttons call setRepeatPos with -1 as the second argument. A sends -1
                    // and B sends 1 as the first argument.
                    setRepeatPos(-1, -1);
                    break;
                case R.id.btn_B:
                    selected =  "B";
                    setRepeatPos(1, -1);
                    break;
            }
            HomeFragment.this.settings.logEvent("ab set " + selected);
        }
    }
}
