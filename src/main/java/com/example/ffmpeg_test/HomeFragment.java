/*
 * Runs the main screen of a looping audio and video player. onCreate builds the views, restores
 * saved settings, registers broadcast receivers and opens the last or sample file. playFile
 * prepares PlayerController, loads sidecar subtitles and saved waveform segments, and rebuilds the
 * play-mode tabs; selecting a tab sets selectedPlayMode and the A-B range. startPlayback binds
 * PlayerService and RepeatService. Each PlayerRepeatCheckAction broadcast handled by
 * PlayerInfoReceiver then keeps playback in the range, inserts timed pauses, counts passes in
 * playMode against repeatCount, and moves on to the next segment, bookmark or album track.
 * Buttons, media keys and other screens act through broadcasts and shared fields such as
 * repeatPosA, repeatPosB, segmentIndex and lyricLineState.
 */
package com.example.ffmpeg_test;

import android.graphics.Color;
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
import databinding.HomeBinding;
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
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.example.ffmpeg_test.Util.CustomImgTextButton;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.SwipeTouchListener;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.io.IOException;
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
import app.listener.LyricSwitchClickListener;
import app.listener.LyricLine1ClickListener;
import listener.LyricLine2ClickListener;
import app.listener.RandomTipTask;
import app.listener.HomeAutoCheckRunnable;
import app.listener.NextTipClickListener;
import app.listener.PlayerSuperTraceTask;
import app.listener.HideTipLongClickListener;
import views.ViewBinders;
import android.content.ComponentName;
import android.view.KeyEvent;
import app.dialog.DictionaryDialog;
import app.cache.PlaybackNotification;
import app.listener.TickRunnable;
import text.WordPicker;
import java.util.Objects;
import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import app.listener.PlayerSeekListener;
import app.listener.SeekTouchListener;
import app.cache.MediaLibrary;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import callback.SmallWindowCloseListener;
import app.listener.SurfaceCallback;
import com.example.ffmpeg_test.Util.Callbacks;
import com.example.ffmpeg_test.Util.ExpireCheckTask;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.TaskRunnable;
import app.dialog.BaseDialog;
import listener.VipFeedbackListener;
import app.listener.UpgradeDialogCallback;
import app.listener.DismissOnCancelListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import com.example.ffmpeg_test.Service.RepeatTask;
import java.util.Iterator;
import app.dialog.RecordDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.telephony.TelephonyManager;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.SeekBar;
import app.dialog.MenuPopup;
import com.example.ffmpeg_test.Util.PartListAdapter;
import java.util.Arrays;
import permission.PermissionCallback;
import permission.PermissionHelper;
import java.util.List;
import android.widget.CompoundButton;
import app.listener.DialogDismissCallback;
import app.listener.TimelineView;

public class HomeFragment extends Fragment {
    /**
     * When true, playFile starts a WaveLoadTask thread for the newly prepared file. When false,
     * the waveform is not loaded in the background.
     */
    public boolean active = true;
    public HomeBinding binding;
    /**
     * Shared controller returned by PlayerController.getInstance in onCreate. onDestroy stops,
     * resets and releases it, and almost every handler below reads its position or state.
     */
    public PlayerController player = null;
    /**
     * Length of the prepared file in milliseconds, read after a successful prepare in playFile.
     * setRepeatPos, seekBy and the A-B nudges all clamp to it.
     */
    public int duration = 0;
    /**
     * Start and end of the active repeat range in milliseconds. playFile sets repeatPosB to
     * duration. setRepeatPos is the usual writer, because it also moves the seek-bar labels, the
     * waveform marks and, in the A-B tab, the saved record.
     */
    public int repeatPosA = 0;
    public int repeatPosB = 0;
    /**
     * Gates both the repeat check in PlayerInfoReceiver and the A/B nudge buttons in
     * AbLoopClickListener. setRepeatPos, refreshSegment and seekToSegmentStart all set it back to
     * true.
     */
    public boolean abLoopEnabled = true;
    /**
     * True while the range comes from a waveform segment or a bookmark (refreshSegment,
     * seekToSegmentStart), and false after the A-B tab is chosen. When true, the repeat check pads
     * the range with bf_a and af_b, counts passes and advances segments, and updateLyric holds the
     * text at the range end.
     */
    public boolean repeatEnabled = false;
    /**
     * True only while the bookmark tab is selected. moveSegment, the repeat check and the mark
     * button then walk segmentList through markedSegmentIndex, instead of walking the waveform
     * segments through segmentIndex.
     */
    public boolean albumMode = false;
    /**
     * Used by ZoomClickListener as the factor applied to the waveform's base pixel time. It is
     * kept between 0.2 and 3 and moves in steps of 0.2.
     */
    public float playbackSpeed = 1.0F;
    public boolean seeking = false;

    public MyPlayer waveDecoder = new MyPlayer();
    /**
     * Parent folder of the last opened file, with a trailing separator. openFile writes
     * last_file_folder only when this changes.
     */
    public String currentUrl = null;
    /**
     * Seek step in milliseconds for the seek buttons, volume-key seeks and PlayCtrolSeek. It comes
     * from last_seek_step with a default of 5000. The toasts show it as whole seconds, so 5000
     * reads as 5.
     */
    public int seekStepMs = 5000;
    /**
     * Fixed pause in milliseconds, copied into player.timerDuration when the pause is not a
     * percentage of the range (abRepeatEnabled false).
     */
    public int sleepSpan = 0;
    /**
     * Percentage of the A-B length used as the pause when abRepeatEnabled is true. With A 10000, B
     * 14000 and 50, the pause is 4000 * 50 / 100 = 2000 ms.
     */
    public int maxProgress = 100;
    /**
     * Zero-based index of the current waveform segment. The labels show it plus one, so index 0 of
     * 12 reads "1 / 12".
     */
    public int segmentIndex = 0;
    /**
     * Zero-based index into segmentList while albumMode is true. It wraps to 0 after the last
     * bookmark.
     */
    public int markedSegmentIndex = 0;
    /**
     * Number of the current pass over the range, starting at 1. The repeat check increments it at
     * each range end and seeks back while it is at most repeatCount. Once it exceeds repeatCount,
     * the next segment or bookmark is chosen and it returns to 1.
     */
    public int playMode = 1;
    /**
     * Base pass count, from the per-file record or from last_repeat_cnt_setting.
     * updateBookmarkButton and the settings receiver rebuild repeatCount from it.
     */
    public int defaultRepeat = 3;
    /**
     * Effective pass count used by the repeat check. Inside a bookmark it is defaultRepeat scaled
     * by seekStepSeconds / 10. adjustRepeatRatio may rescale it, and a long press on the repeat
     * label toggles it to 9999.
     */
    public int repeatCount = 3;
    /**
     * Read from mark_seg_repeat_much (default 10) and used in tenths as the bookmark multiplier.
     * defaultRepeat 3 with 15 gives 3 * 15 / 10 = 4 passes inside a bookmark.
     */
    public int seekStepSeconds = 10;
    /**
     * 1 while the play position is inside a bookmark, as found by updateBookmarkButton. A new
     * repeat-count setting is then scaled as for bookmarks.
     */
    public int inMarkedSegment = 0;
    /**
     * Number of waveform segments taken as one range. Above 1, refreshSegment asks for a span of
     * segments and the repeat check steps segmentIndex by this amount. Several edits then locate
     * the segment by play position instead of by segmentIndex.
     */
    public int repeatSequent = 1;
    /**
     * When 0, prev/next and volume-key moves step by one segment instead of by repeatSequent.
     */
    public int checkRepeatSpan = 1;
    // The mode picked in the play-mode tabs: 1 sentence segments, 2 A-B, 3 seek range.
    public int selectedPlayMode = 2;
    /**
     * Where the file came from: 2 for an album, with albumList and albumIndex in use, and 1
     * otherwise. It is saved as last_play_file_from.
     */
    public int abRepeatMode = 1;
    public ConstraintLayout rootLayout;
    public String filePath;
    /**
     * Binder delivered by PlayerService. pausePlayback clears its playing flag and interrupts its
     * playThread.
     */
    public PlayerService.PlayerBinder playerBind;
    /**
     * Main-looper handler. The shown code only clears its queue, on start and on pause.
     */
    public MainHandler uiHandler = new MainHandler();
    public WaveSettingPopup waveSettingPopup;
    public SettingsStore settings = null;
    public MediaSessionCompat mediaSession;
    public TextView titleView;
    /**
     * Set to 1 just before the fragment changes the music volume itself. MediaVolumeReceiver then
     * ignores the next change event and resets it to 0.
     */
    public int ignoreVolumeEvent = 0;
    public LinkedList<String> albumList = null;
    /**
     * Position of the current file in albumList. playNextAlbum and playPrevAlbum wrap it at both
     * ends.
     */
    public int albumIndex = 0;
    /**
     * 1 for playing the album in order, 0 for looping one track. It is saved as
     * last_play_album_mode.
     */
    public int albumPlayMode = 0;
    /**
     * 1 when loadLyrics finds an lrc or srt file beside the media file, 0 otherwise.
     */
    public int lyricMode = 0;
    /**
     * Bookmarked ranges of the current file, from SettingsStore.getAlbumEntries. It may be null or
     * empty.
     */
    public LinkedList<SettingsStore.AlbumEntry> segmentList;
    /**
     * Path of the subtitle file loaded by loadLyrics. It is reused when the subtitle charset
     * changes.
     */
    public String pendingPath;
    public LyricAdapter lyricListAdapter;
    /**
     * Bit mask of visible subtitle lines: bit value 2 is the first line and 1 the second, so 3
     * shows both and 0 shows none. It is saved as last_lyric_line_state.
     */
    public byte lyricLineState = 3;
    /**
     * Which lines to bring back when subtitles are shown again: 0 both, 1 the first, 2 the second.
     * toggleLyricState records it when hiding.
     */
    public int lyricLineChoice = 0;
    /**
     * True while subtitles are turned off. updateLyric and updateProgressUi then skip the subtitle
     * strip.
     */
    public boolean lyricHidden = false;
    /**
     * Set by openMainLandActivity and cleared in onResume. While true, updateProgressUi,
     * refreshSegment, the pause toast and the album moves also broadcast progress, segment and
     * file data for the screen that was opened.
     */
    public boolean albumRepeatEnabled = false;
    public int pendingSeek = 0;
    public long segmentStartMs = 0L;
    /**
     * Time of the last pausePlayback. The repeat check waits until 300 ms have passed before it
     * restarts the player.
     */
    public long lastPauseTime = 0L;
    /**
     * Set to 1 when onStop pauses playback in the background. onResume restarts playback and
     * clears it.
     */
    public int blinkState = 0;
    /**
     * Subtitle offset in milliseconds. It is added to the play position for subtitle lookup and
     * subtracted from line times in the list.
     */
    public int lyricOffset = 0;
    /**
     * Last subtitle text written by updateLyric, with its position in lastLyricTime.
     */
    public String lastLyric = "";
    public long lastLyricTime = 0L;
    /**
     * Source of the waveform segments: 0 for the automatic split, 1 for a split by subtitle lines.
     * It is passed to WaveView when loading and resetting segments.
     */
    public int waveSplitMode = 0;
    /**
     * Titles of the play-mode tabs in tab order. The tab handler looks up behaviour by title,
     * because the list length depends on subtitles and bookmarks.
     */
    public ArrayList<String> playModeTitles = new ArrayList<>();
    public SegmentSettingPopup segmentSettingPopup;
    /**
     * Set from the extra_play_seg_record extra of PlayCtrolPlay. When it is 1, the next range end
     * pauses, rewinds to A and broadcasts PlaySegRecordFinish instead of looping.
     */
    public int loopCount = 0;
    /**
     * True when the stored expire time is 0 or past. While expiredAlready is false, this makes
     * showVipTip block features.
     */
    public boolean expired = false;
    public ServiceConnection playerConnection;
    public ServiceConnection repeatConnection;
    public RepeatService.RepeatBinder repeatBind;
    /**
     * Set by the VipCracked broadcast. While true, showVipTip always returns false.
     */
    public boolean expiredAlready = false;
    public AppEventReceiver appEventReceiver;
    public SettingChangeReceiver settingChangeReceiver;
    public MediaVolumeReceiver mediaVolumeReceiver;
    public PlayControlReceiver playControlReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public FileListReceiver fileListReceiver;
    public HeadsetPhoneReceiver headsetReceiver;
    public ArrayList<String> tipTexts = new ArrayList<>();
    // The random tip thread, stopped when the fragment is destroyed.
    Thread tipThread;
    public String albumName;
    /**
     * Pass counts per album index, used by playNextAlbum to play each track album_repeat_cnt
     * times. It is cleared when the index moves.
     */
    public HashMap<Integer, Integer> positionMap;
    /**
     * -1 before any answer, 1 after a non-negative expire time arrives, and 0 after a negative
     * one.
     */
    public int expireCheckState = -1;
    public int cursorPos = 0;
    /**
     * Seconds since the epoch of the last accepted expire check.
     */
    public long lastCheckTime = 0L;
    /**
     * Chooses the pause length after each pass. True takes maxProgress percent of the A-B length;
     * false takes the fixed sleepSpan. It is loaded from last_sleep_ab_just.
     */
    public boolean abRepeatEnabled = false;

    /**
     * Main-thread handler that handles no message kinds; the fragment only clears its queue.
     */
    public static final class MainHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                default:
                    break;
            }
        }

        public MainHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Moves one edge of the current waveform segment and re-applies it. Callers pass -1 or 1 for
     * the A-edge buttons and -2 or 2 for the B-edge buttons, with 0 on a tap and 1000 on a long
     * press. Both values go to moveSegmentEdge unchanged. On success refreshSegment moves the A-B
     * range to the edited segment; on failure the message at index 11 is shown.
     */
    public static void applySegmentRange(HomeFragment homeFragment, int startMs, int endMs) {
        int idx = homeFragment.segmentIndex;
        // With joined segments, the edited segment is the one under the play position, not
        // segmentIndex.
        if (homeFragment.repeatSequent > 1) idx = homeFragment.binding.waveView.findInsertIndex(homeFragment.player.getPosition());
        if (homeFragment.binding.waveView.moveSegmentEdge(idx, startMs, endMs)) homeFragment.refreshSegment();
        else Toast.makeText(homeFragment.getContext(), Strings.values[11], Toast.LENGTH_SHORT).show();
    }

    /**
     * This only acts when selectedPlayMode is 1. It moves the segment index by step and wraps around at
     * either end, then seeks to the new segment's start. It returns true only when a move
     * happened.
     */
    public static boolean moveSegment(HomeFragment homeFragment, int direction, int step) {
        boolean moved = false;
        if (homeFragment.selectedPlayMode == 1) {
            int timeSize = homeFragment.binding.waveView.getABSize();
            // Each move starts the pass count again at 1.
            homeFragment.playMode = 1;
            if (direction < 0) {
                if (homeFragment.albumMode) {
                    // Album mode moves markedSegmentIndex through segmentList, while normal mode moves
                    // segmentIndex through the wave view's A/B segments. Example: with 4 segments
                    // and index 0, a step of -1 gives -1, which wraps to 3.
                    homeFragment.markedSegmentIndex += step;
                    if (homeFragment.markedSegmentIndex <= -1) homeFragment.markedSegmentIndex = homeFragment.segmentList.size() - 1;
                } else {
                    homeFragment.segmentIndex += step;
                    // Going back past the start lands on the last index whatever the overshoot.
                    // Index 1 with step -3 gives -2, which becomes timeSize - 1.
                    if (homeFragment.segmentIndex <= -1) homeFragment.segmentIndex = timeSize - 1;
                }
            } else if (homeFragment.albumMode) {
                homeFragment.markedSegmentIndex += step;
                if (homeFragment.markedSegmentIndex >= homeFragment.segmentList.size()) homeFragment.markedSegmentIndex = 0;
            } else {
                homeFragment.segmentIndex += step;
                // Going forward past the end always restarts at 0 rather than carrying the
                // remainder. With 10 segments, index 8 and step 3 gives 11, which becomes 0.
                if (homeFragment.segmentIndex >= timeSize) homeFragment.segmentIndex = 0;
            }
            if (homeFragment.albumMode) {
                int startPos = homeFragment.seekToSegmentStart();
                // A bookmark that starts at 0, or an empty list, returns 0, and no seek is made.
                // seekToSegmentStart has already moved the A-B range.
                if (startPos > 0) {
                    homeFragment.player.seekTo(startPos);
                    homeFragment.binding.waveView.setCurrentTime(startPos);
                }
            } else {
                // refreshSegment sets A and B from the new segment and returns it. When the index
                // has no segment, it returns the whole file.
                WaveView.Segment segment = homeFragment.refreshSegment();
                homeFragment.player.seekTo(segment.startTime);
                homeFragment.binding.waveView.setCurrentTime(segment.startTime);
                TipToast.make(homeFragment.getActivity(), homeFragment.binding.ctrMaskViewToast).show((homeFragment.segmentIndex + 1) + " / " + timeSize, 1000);
                homeFragment.binding.ctrMaskViewSegInfo.setText((homeFragment.segmentIndex + 1) + " / " + timeSize);
            }
            // The pass count is rescaled for the new range length once the range is set.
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
        WaveView.Segment segment = homeFragment.binding.waveView.getSegment(homeFragment.segmentIndex);
        int status;
        Context context;
        if (segment != null) {
            // A status of 0 means the range was stored. The list is then reloaded so the mark
            // button count and the bookmark tab see it.
            status = homeFragment.settings.insertSegment(homeFragment.filePath, segment.startTime, segment.endTime);
            if (status == 0) {
                homeFragment.segmentList = homeFragment.settings.getAlbumEntries(homeFragment.filePath);
                homeFragment.updateBookmarkButton((segment.startTime + segment.endTime) / 2, 1);
                // The first bookmark makes the bookmark tab appear, so the tabs are rebuilt only
                // when the list has just reached one entry.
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
        Toast.makeText(context, Strings.values[status], Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes a waveform segment: the one at segmentIndex, or the one under the play position when
     * segments are joined. It then re-applies a range and seeks to its start. timeSize is read
     * before the removal, so segIndex == timeSize - 1 means the last segment went away and the
     * index restarts at 0. With 5 segments and index 4, the range moves to segment 0. The toast
     * shows message 17 on success and 18 when WaveView refuses.
     */
    public static void advanceSegment(HomeFragment homeFragment) {
        int time = homeFragment.player.getPosition();
        int segIndex = homeFragment.segmentIndex;
        if (homeFragment.repeatSequent > 1) segIndex = homeFragment.binding.waveView.findInsertIndex(time);
        int timeSize = homeFragment.binding.waveView.getABSize();
        Context context;
        int status;
        WaveView.Segment segment;
        if (homeFragment.binding.waveView.removeSegment(segIndex)) {
            segment = homeFragment.refreshSegment();
            // The pass count restarts for the segment that follows.
            homeFragment.playMode = 1;
            if (segIndex == timeSize - 1) {
                homeFragment.segmentIndex = 0;
                segment = homeFragment.refreshSegment();
            }
            homeFragment.player.seekTo(segment.startTime);
            context = homeFragment.getContext();
            status = 17;
        } else {
            context = homeFragment.getContext();
            status = 18;
        }
        Toast.makeText(context, Strings.values[status], Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the speed through the controller, which returns the value it applied, and stores that
     * value as text under last_speed. Settings are written as strings and read back with getInt.
     */
    public static int applySpeedSetting(HomeFragment homeFragment, int speedValue) {
        int speed = homeFragment.player.setSpeed(speedValue);
        homeFragment.settings.putString("last_speed", speed + "");
        return speed;
    }

    /**
     * Applies a speed value (action 1) or a pitch value (action 2) through adjustRate, and
     * persists the returned value under last_speed or last_pitch. Other action values are applied
     * but not stored.
     */
    public static int applyPlaybackSetting(HomeFragment homeFragment, int val, int action) {
        int result = homeFragment.player.adjustRate(val, action);
        if (action == 1) homeFragment.settings.putString("last_speed", result + "");
        else if (action == 2) homeFragment.settings.putString("last_pitch", result + "");
        return result;
    }

    /**
     * Handles the three subtitle switches: action 0 is the master on/off switch, 1 the first-line
     * switch and 2 the second-line switch. The switches passed in are the ones that were tapped,
     * either the dialog's or the main screen's, and their checked state is read after the tap.
     * lyricLineState is saved at the end, and the list panel is rebuilt when it is showing.
     */
    public static void toggleLyricState(HomeFragment homeFragment, int action, Switch lyricToggle, Switch lyricLine1Switch, Switch lyricLine2Switch) {
        if (action == 0) {
            // Without a subtitle file, the master switch only shows a message; lyricHidden is not
            // changed.
            if (homeFragment.lyricMode != 1) Toast.makeText(homeFragment.getContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
            else {
                homeFragment.lyricHidden = !homeFragment.lyricHidden;
                if (homeFragment.lyricHidden) {
                    homeFragment.binding.lyricStripView.setVisibility(View.INVISIBLE);
                    homeFragment.lyricLineState = 0;
                    lyricLine1Switch.setVisibility(View.GONE);
                    lyricLine2Switch.setVisibility(View.GONE);
                    // The line choice is taken from the line switches before hiding. First only
                    // gives 1, second only gives 2, both give 0, and neither leaves the previous
                    // choice.
                    if (lyricLine1Switch.isChecked() && !lyricLine2Switch.isChecked()) homeFragment.lyricLineChoice = 1;
                    if (!lyricLine1Switch.isChecked() && lyricLine2Switch.isChecked()) homeFragment.lyricLineChoice = 2;
                    if (lyricLine1Switch.isChecked() && lyricLine2Switch.isChecked()) homeFragment.lyricLineChoice = 0;
                } else {
                    homeFragment.binding.lyricStripView.setVisibility(View.VISIBLE);
                    // Showing again maps the remembered choice back to a mask: 0 gives 3, 1 gives
                    // 2 and 2 gives 1. The line switches are checked to match.
                    if (homeFragment.lyricLineChoice == 0) {
                        homeFragment.lyricLineState = 3;
                        lyricLine1Switch.setVisibility(View.VISIBLE);
                        lyricLine2Switch.setVisibility(View.VISIBLE);
                        lyricLine1Switch.setChecked(true);
                        lyricLine2Switch.setChecked(true);
                    } else if (homeFragment.lyricLineChoice == 1) {
                        homeFragment.lyricLineState = 2;
                        lyricLine1Switch.setVisibility(View.VISIBLE);
                        lyricLine2Switch.setVisibility(View.VISIBLE);
                        lyricLine1Switch.setChecked(true);
                        lyricLine2Switch.setChecked(false);
                    } else if (homeFragment.lyricLineChoice == 2) {
                        homeFragment.lyricLineState = 1;
                        lyricLine1Switch.setVisibility(View.VISIBLE);
                        lyricLine2Switch.setVisibility(View.VISIBLE);
                        lyricLine1Switch.setChecked(false);
                        lyricLine2Switch.setChecked(true);
                    }
                }
                if (homeFragment.binding.panelLyricContent.getVisibility() == View.VISIBLE && homeFragment.lyricListAdapter != null) {
                    homeFragment.toggleSegmentPanel(true);
                }
            }
        } else if (action == 1) {
            // The first-line switch owns bit value 2. Turning it off while the second line is
            // already off leaves 0, which hides subtitles through the master switch.
            homeFragment.lyricLineState = lyricLine1Switch.isChecked() ?
                    (byte) (homeFragment.lyricLineState | (byte) 2) :
                    (byte) (homeFragment.lyricLineState & ~(byte) 2);
            if (homeFragment.lyricLineState == (byte) 0) {
                // performClick runs the master switch's own click handling. lyricLineChoice is set
                // after that call, so showing subtitles again restores the first line.
                lyricToggle.performClick();
                homeFragment.lyricLineChoice = 1;
            }
            if (homeFragment.binding.panelLyricContent.getVisibility() == View.VISIBLE  && homeFragment.lyricListAdapter != null) {
                homeFragment.toggleSegmentPanel(true);
            }
        } else if (action == 2) {
            // The second-line switch owns bit value 1, mirroring the branch above.
            homeFragment.lyricLineState = lyricLine2Switch.isChecked() ?
                    (byte) (homeFragment.lyricLineState | (byte) 1) :
                    (byte) (homeFragment.lyricLineState & ~(byte) 1);
            if (homeFragment.lyricLineState == (byte) 0) {
                lyricToggle.performClick();
                homeFragment.lyricLineChoice = 2;
            }
            if (homeFragment.binding.panelLyricContent.getVisibility() == View.VISIBLE  && homeFragment.lyricListAdapter != null) {
                homeFragment.toggleSegmentPanel(true);
            }
        }
        homeFragment.settings.putString("last_lyric_line_state", homeFragment.lyricLineState + "");
    }

    /**
     * Opens MainLandActivity with the current file, subtitle state, play state (1 playing, 2
     * paused), segment index and a start time. The start time is repeatPosA while a segment drives
     * the range, and the play position otherwise. The expire extra is 1 only when expired is true
     * and expiredAlready is false. albumRepeatEnabled is set afterwards, so progress and segment
     * broadcasts go to that screen until onResume clears it.
     */
    public static void openMainLandActivity(HomeFragment homeFragment) {
        Intent intent = new Intent();
        intent.putExtra("LyricExist", homeFragment.lyricMode);
        intent.putExtra("file_path", homeFragment.filePath);
        intent.putExtra("play_state", homeFragment.player.isPlaying() ? 1 : 2);
        intent.putExtra("lyric_line_state", homeFragment.lyricLineState);
        intent.putExtra("extra_play_segment_index", homeFragment.segmentIndex);
        intent.putExtra("extra_play_segment_a_time", homeFragment.repeatEnabled ? homeFragment.repeatPosA : homeFragment.player.getPosition());
        intent.putExtra("intent_extra_expire", (homeFragment.expired && !homeFragment.expiredAlready) ? 1 : 0);
        intent.setClass(homeFragment.getContext(), MainLandActivity.class);
        homeFragment.startActivity(intent);
        homeFragment.albumRepeatEnabled = true;
    }

    /**
     * Moves playback by delta milliseconds, clamped to the file. At 58000 of 60000, a step of 5000
     * becomes 2000 and lands on 60000; at 3000, a step of -5000 becomes -3000 and lands on 0. The
     * waveform cursor and seek bar are moved to the target before the player seeks.
     */
    public static void seekBy(HomeFragment homeFragment, int delta) {
        int currentPosition = homeFragment.player.getPosition();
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
        homeFragment.player.seekToMillis((long) currentPosition);
    }

    /**
     * Refreshes the screen from the player position; it is called from the repeat check and after
     * manual seeks. It updates the pass label, waveform cursor, seek bar and elapsed time, and
     * broadcasts the pass count. For files with subtitles it also updates the strip and the list
     * highlight. Extra broadcasts go out while albumRepeatEnabled is set.
     */
    public static void updateProgressUi(HomeFragment homeFragment) {
        int cur = homeFragment.player.getPosition();
        homeFragment.binding.textRepeatInfo.setText(String.format("%d / %d", new Object[]{homeFragment.playMode, homeFragment.repeatCount}));
        if (homeFragment.binding.waveView.getVisibility() == View.VISIBLE) {
            homeFragment.binding.waveView.setCurrentTime(cur);
        }
        homeFragment.binding.seekBar.setProgress(cur);
        homeFragment.binding.textTimeStart.setText(AppUtil.formatTime((long) cur, 1));
        Intent intent = new Intent("play_segment_repeat_cnt");
        int repeat = homeFragment.playMode;
        // After the last pass, playMode can be repeatCount + 1 until the next segment starts, so
        // the broadcast shows 1 instead. With 3 passes, 4 is sent as "1 / 3".
        if (repeat > homeFragment.repeatCount) repeat = 1;
        intent.putExtra("extra_play_segment_cnt", repeat + " / " + homeFragment.repeatCount);
        homeFragment.getContext().sendBroadcast(intent);
        long nowMs = System.currentTimeMillis();
        // Subtitle work runs only when the current millisecond count is a multiple of 5, which
        // skips most calls.
        if (homeFragment.lyricMode == 1 && !homeFragment.lyricHidden && nowMs % 5 == 0) {
            homeFragment.updateLyric();
        }
        // The list highlight follows the play position only in the A-B tab. In the segment modes,
        // refreshSegment moves the highlight when the segment changes.
        if (homeFragment.lyricMode == 1 && homeFragment.selectedPlayMode == 2 && nowMs % 5 == 0) {
            if (homeFragment.binding.panelLyricContent.getVisibility() == View.VISIBLE) {
                // The offset is added here, matching the lookup in updateLyric.
                long offsetTime = homeFragment.lyricOffset + cur;
                LyricsParser.Lyrics data = LyricsParser.loadLyrics(homeFragment.filePath);
                // Index of the lyric line whose time span covers the offset position, -1 if none
                int currentLine = -1;
                if (data != null) {
                    int size = data.lines.size();
                    for (int i = 0; i < size; i++) {
                        LyricsParser.LyricLine line = (LyricsParser.LyricLine) data.lines.get(i);
                        if (line != null && line.startTime <= offsetTime && line.endTime >= offsetTime) {
                            currentLine = i;
                            break;
                        }
                    }
                }
                // Any match, line 0 too, scrolls and highlights the list.
                if (currentLine >= 0) {
                    homeFragment.binding.rvLyricContent.scrollToPosition(currentLine + 1);
                    homeFragment.lyricListAdapter.updateHighlight(currentLine, (long) cur);
                }
            }
            // The current-time broadcast is thinned further, to the last 200 ms of each second.
            if (homeFragment.albumRepeatEnabled && nowMs % 1000 > 800) {
                Intent lyricInfoIntent = new Intent("LyricInfoAction");
                lyricInfoIntent.putExtra("LyricCurTime", cur);
                homeFragment.getContext().sendBroadcast(lyricInfoIntent);
            }
        }
        if (homeFragment.albumRepeatEnabled) {
            // Progress, A-B points, segment position, pass count and offset are sent together for
            // the screen opened by openMainLandActivity.
            Intent mediaInfoIntent = new Intent("ShowMediaInfoAction");
            mediaInfoIntent.putExtra("media_progress", cur);
            mediaInfoIntent.putExtra("repeat_a_time", homeFragment.repeatPosA);
            mediaInfoIntent.putExtra("repeat_b_time", homeFragment.repeatPosB);
            mediaInfoIntent.putExtra("extra_play_segment_index", (homeFragment.segmentIndex + 1) + " / " + homeFragment.binding.waveView.getABSize());
            mediaInfoIntent.putExtra("extra_play_segment_cnt", repeat + " / " + homeFragment.repeatCount);
            mediaInfoIntent.putExtra("LyricOffset", homeFragment.lyricOffset);
            homeFragment.getContext().sendBroadcast(mediaInfoIntent);
        }

    }

    /**
     * A tap on the pass label refreshes the progress display at once.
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
     * Builds the whole screen before onCreateView runs; the view tree inflated here is the one
     * onCreateView returns later. Each required child is looked up and handed to HomeBinding. Then
     * settings are loaded, receivers registered, listeners attached, the pickers filled and the
     * last file opened. Work that uses the network or reads the device id waits until
     * last_init_privacy holds a value other than -1.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LayoutInflater layoutInflater = getLayoutInflater();
        // No parent is given, so the tree stays detached until onCreateView returns rootLayout.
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

            // Reached only when every lookup above succeeded. binding then holds these views for
            // the rest of the class.
            binding = new HomeBinding(rootView, areaAutoPlay, areaAutoPlay2, areaCommonPlay, backgroundView, btnA, btnALeft, btnARight, btnAddDot,
                    btnAiParse, btnB, btnBLeft, btnBRight, btnBlinkPlay, btnInsertDot, btnLeftShift, btnLyricExpand, btnMarkSeg, btnMergeDot, btnNextSeg, btnPartMore,
                    btnPause, btnPlay, btnPrevSeg, btnRecord, btnRemoveDot, btnResetAb, btnRightShift, btnSeekBack, btnSeekBack2, btnSeekForward,
                    btnSeekForward2, btnSegALeft, btnSegARight, btnSegBLeft, btnSegBRight, btnSegMore, btnSettingWave, ctrMaskViewSegInfo, ctrMaskViewToast, lyricMaskView,
                    lyricStripView, mainPlaySetting, panelControlBottom, panelLyricContent, playInfo, repeatPicker,
                    rvLyricContent, seekBar, segDurationInfo, switchHideAbPanel, switchLyricLine1Main, switchLyricLine2Main, switchLyricMain, textLyricView, textRepeatInfo, textTimeStart,
                    textTimeTotal, tlPlayMode, textAppTip, textRepeatPicker, verticalVideoClose, verticalVideoExpand, videoView, videoView2, videoViewFrame, waveView);
            this.rootLayout = this.binding.rootView;
            // -1 means the privacy prompt was never answered, so InitPrivacyActivity is opened.
            // AppEventReceiver handles a PrivacyAgreementResult broadcast by fetching tips or by
            // finishing the activity.
            if (SettingsStore.getInstance().getInt("last_init_privacy", -1) == -1) {
                Intent intent = new Intent();
                intent.setClass(this.getContext(), InitPrivacyActivity.class);
                this.startActivity(intent);
            }

            this.getContext();
            this.player = PlayerController.getInstance();

            // settings is assigned inside this chain. defaultRepeat and repeatCount both start
            // from last_repeat_cnt_setting, or 3 if it is unset.
            this.repeatCount = (this.defaultRepeat = (this.settings = SettingsStore.getInstance()).getInt("last_repeat_cnt_setting", 3));
            this.seekStepSeconds = this.settings.getInt("mark_seg_repeat_much", 10);
            this.repeatSequent = this.settings.getInt("seg_repeat_sequent", 1);
            this.seekStepMs = this.settings.getInt("last_seek_step", 5000);
            // last_sleep_ab_just 0 selects a fixed pause of last_sleep_span ms after each pass.
            // Any other value selects a pause of last_sleep_adjust_perc percent of the range.
            if (this.settings.getInt("last_sleep_ab_just", 0) == 0) {
                this.sleepSpan = this.settings.getInt("last_sleep_span", 0);
                this.player.timerDuration = this.sleepSpan;
                this.abRepeatEnabled = false;
            } else {
                this.abRepeatEnabled = true;
                this.maxProgress = this.settings.getInt("last_sleep_adjust_perc", 100);
            }

            // These restore the album context. abRepeatMode 2 is checked below before the album
            // list is used.
            this.abRepeatMode = this.settings.getInt("last_play_file_from", 1);
            this.albumName = this.settings.getString("last_album_name");
            this.albumIndex = this.settings.getInt("last_play_album_index", 0);
            this.albumPlayMode = this.settings.getInt("last_play_album_mode", 0);
            int last_show_wave = this.settings.getInt("last_show_wave", 1);
            WaveView currentWaveView = this.binding.waveView;
            int vis = last_show_wave;
            // 如果是1，设为VISIBLE(0)，否则设为GONE(8)
            currentWaveView.setVisibility(vis == 1 ? View.VISIBLE : View.GONE);

            if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1)
                this.fetchTips();

            // Playback controls stay disabled until playFile prepares a file.
            this.setControlsEnabled(false);
            // If the media session cannot be set up, the failure is logged and the screen carries
            // on without it.
            try {
                this.setupMediaSession();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The system actions are registered without a flag, while the app's own actions below
            // use RECEIVER_NOT_EXPORTED. onDestroy unregisters every receiver stored here.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.HEADSET_PLUG");
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.intent.action.MEDIA_BUTTON");
            this.headsetReceiver = new HeadsetPhoneReceiver();
            this.getContext().registerReceiver(this.headsetReceiver, intentFilter);

            intentFilter = new IntentFilter();
            // FileListAction is also sent by playNextAlbum and playPrevAlbum to move between album
            // tracks.
            intentFilter.addAction("FileListAction");
            intentFilter.addAction("RecvScanFile");
            this.fileListReceiver = new FileListReceiver();
            this.getContext().registerReceiver(this.fileListReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

            intentFilter = new IntentFilter();
            // PlayerRepeatCheckAction drives the repeat loop in PlayerInfoReceiver.
            intentFilter.addAction("PlayerInfoAction");
            intentFilter.addAction("PlayerRepeatCheckAction");
            intentFilter.addAction("ActionRestartRecord");
            this.playerInfoReceiver = new PlayerInfoReceiver();
            this.getContext().registerReceiver(this.playerInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

            intentFilter = new IntentFilter();
            // PlayControlReceiver is the shared entry point for the media session,
            // MyMediaButtonReceiver, other screens and this fragment's own prev/next redirect.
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
            this.getContext().registerReceiver(this.playControlReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

            intentFilter = new IntentFilter();
            // Volume changes may be turned into segment moves or seeks by MediaVolumeReceiver.
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            this.mediaVolumeReceiver = new MediaVolumeReceiver();
            this.getContext().registerReceiver(this.mediaVolumeReceiver, intentFilter);

            intentFilter = new IntentFilter();
            // Settings changed on other screens arrive here and update the fields at once.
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
            this.settingChangeReceiver = new SettingChangeReceiver();
            this.getContext().registerReceiver(this.settingChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

            intentFilter = new IntentFilter();
            // App-wide events arrive here: expire state, privacy answer, font size, subtitle
            // charset, VipCracked and skin changes.
            intentFilter.addAction("UserDataChanged");
            intentFilter.addAction("PrivacyAgreementResult");
            intentFilter.addAction("ActionFontSizeChange");
            intentFilter.addAction("ActionLyricCodeChange");
            intentFilter.addAction("VipCracked");
            intentFilter.addAction("SkinChangeAction");
            this.appEventReceiver = new AppEventReceiver();
            this.getContext().registerReceiver(this.appEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

            currentWaveView = this.binding.waveView;
            // The waveform background is a three-colour gradient from top to bottom.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-12768733, -12768683, -12764570});
            currentWaveView.setBackground(gradientDrawable);

            // WaveLongClickListener handles a long press on the waveform.
            this.binding.waveView.setOnLongClickListener(new WaveLongClickListener());
            // The wave view receives a WaveSeekHandler bound to this fragment for its touch events.
            this.binding.waveView.setTouchEvent(new WaveSeekHandler(this));

            // setupPlayer attaches the surface callback and the player listener before any file is
            // opened below.
            this.setupPlayer();

            // One listener serves several buttons and tells them apart by view id. The listeners
            // that follow use the same pattern.
            PlayControlClickListener playControlClickListener = new PlayControlClickListener();
            this.binding.btnPlay.setOnClickListener(playControlClickListener);
            this.binding.btnPause.setOnClickListener(playControlClickListener);
            this.binding.btnSeekBack.setOnClickListener(playControlClickListener);
            this.binding.btnSeekForward.setOnClickListener(playControlClickListener);
            this.binding.btnSeekBack2.setOnClickListener(playControlClickListener);
            this.binding.btnSeekForward2.setOnClickListener(playControlClickListener);
            // Touches on the background are turned into gestures and forwarded to
            // PlaybackControlListener.
            SwipeTouchListener onTouchListener = new SwipeTouchListener();
            onTouchListener.pagerListener = new PlaybackControlListener(this);
            this.binding.backgroundView.setOnTouchListener(onTouchListener);
            // The same action bar is looked up again later as mainAbcView. Both names refer to the same
            // view.
            ActionBarEx mainAbc = this.rootLayout.findViewById(R.id.main_abc);
            mainAbc.findViewById(R.id.btn_show_album).setOnClickListener(playControlClickListener);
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
            SegmentLongClickListener segmentLongClickListener = new SegmentLongClickListener();
            this.binding.btnSeekForward.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSeekBack.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSeekForward2.setOnLongClickListener(segmentLongClickListener);
            this.binding.btnSeekBack2.setOnLongClickListener(segmentLongClickListener);
            mainAbc.findViewById(R.id.btn_show_album).setOnLongClickListener(segmentLongClickListener);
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

            ActionBarEx mainAbcView = this.rootLayout.findViewById(R.id.main_abc);
            mainAbcView.findViewById(R.id.btn_menu_more).setOnClickListener(new MenuClickListener());

            // The file-list entry is hidden, yet its listeners are still attached below.
            mainAbcView.findViewById(R.id.tv_file_list).setVisibility(View.GONE);
            mainAbcView.findViewById(R.id.btn_file_list).setVisibility(View.GONE);

            mainAbcView.findViewById(R.id.btn_file_list).setOnClickListener(new OpenAllFilesClickListener(this));
            mainAbcView.findViewById(R.id.btn_file_list).setOnLongClickListener(new DetailOpenLongClickListener(this));
            mainAbcView.findViewById(R.id.btn_show_folder).setOnClickListener(new ShowFolderClickListener(this));
            mainAbcView.findViewById(R.id.btn_show_folder).setOnLongClickListener(new HomeDetailLongClickListener(this));
            mainAbcView.findViewById(R.id.main_title).setOnLongClickListener(new FileLongClickListener(this));

            // The version label reads "v", the version name, ".", then the device id part. That
            // part is the whole id when it has at most six characters, or its last four characters
            // otherwise. Before the privacy answer the id part is empty.
            try {
                String s = AppUtil.getVersionName();
                if (s != null) {
                    String uidTail = "";
                    if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1) {
                        uidTail = AppUtil.getUid();
                    }
                    if (uidTail != null && uidTail.length() > 6)
                        uidTail = uidTail.substring(uidTail.length() - 4);
                    ((TextView) mainAbcView.findViewById(R.id.main_version_tip)).setText("v" + s + "." + uidTail);//文字描述控件
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The speed picker shows labels from speedLabels and reports values from speedValues. Both lists must
            // stay the same length and in the same order.
            PickerView pickerView = this.rootLayout.findViewById(R.id.tv_speed_picker);
            ArrayList<String> speedLabels = new ArrayList<>();
            ArrayList<String> speedValues = new ArrayList<>();
            // Each step is a speed in hundredths: 150 gives the label "x1.5" and the value "150".
            // The table runs from 10 to 200 in tens, then 250 and 300.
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
                String speed_value = String.format("%.1f", speed_item / 100.0f);
                String speed_text = "x" + speed_value;
                speedLabels.add(speed_text);
                speedValues.add("" + speed_item);
            }

            pickerView.setData(speedLabels);
            pickerView.setValue(speedValues);
            pickerView.setOnSelectListener(new SpeedPickerListener(this));
            int lastSpeed = this.settings.getInt("last_speed", 100);

            // selectValue matches the saved speed against the integer strings in speedValues. If the saved
            // speed is not one of the 22 steps, index 9 is selected, which holds 100 (shown as
            // x1.0).
            boolean b = pickerView.selectByText("" + lastSpeed);
            if (!b)
                pickerView.setSelected(9);

            PickerView repeatPickerView = this.rootLayout.findViewById(R.id.repeat_picker);
            // The pass-count picker offers 1 to 1600. Labels and values are the same strings, so
            // index i holds i + 1.
            ArrayList<String> x_speed_map = new ArrayList<>();
            ArrayList<String> speed_map2 = new ArrayList<>();
            int[] speed_items = new int[1600];
            int g = 0;
            while (g < 1600) {
                speed_items[g] = g + 1;
                x_speed_map.add("" + speed_items[g]);
                speed_map2.add("" + speed_items[g]);
                g++;
            }
            repeatPickerView.setData(x_speed_map);
            repeatPickerView.setValue(speed_map2);
            // A chosen count goes to RepeatCountPickerListener.
            repeatPickerView.setOnSelectListener(new RepeatCountPickerListener(this));

            TextView repeatPickerText = this.rootLayout.findViewById(R.id.tv_repeat_picker);
            // A long press on the label acts on the picker through PickerLongClickListener.
            repeatPickerText.setOnLongClickListener(new PickerLongClickListener(repeatPickerView));

            int repeatCnt = this.settings.getInt("last_repeat_cnt_setting", 3);

            boolean b1 = repeatPickerView.selectByText("" + repeatCnt);
            // The fallback index is the count minus one, because of that layout: a saved count of
            // 5 selects index 4.
            if (!b1)
                repeatPickerView.setSelected(repeatCnt - 1);

            // Play settings, the subtitle switches and the AI parse button get their listeners
            // from separate classes that receive this fragment.
            binding.mainPlaySetting.setOnClickListener(new PlaySettingClickListener(this, repeatPickerView, repeatPickerText));
            binding.switchLyricMain.setOnClickListener(new LyricSwitchClickListener(this));
            binding.switchLyricLine1Main.setOnClickListener(new LyricLine1ClickListener(this));
            binding.switchLyricLine2Main.setOnClickListener(new LyricLine2ClickListener(this));
            binding.btnAiParse.setOnClickListener(new AiParseClickListener(this));

            // When the sample file is missing, the bundled assets are copied into the sample
            // folder. exists is checked again, so the sample can still be opened below.
            String name = AppUtil.getStorageDir("sample") + "/NCE_Lesson_1.mp3";
            boolean exists = new File(name).exists();
            if (!exists) {
                try {
                    AppUtil.copyAssets(getContext(), AppUtil.getStorageDir("sample"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                exists = new File(name).exists();
            }
            // Copies an existing superplayer folder from external storage on a worker thread. This
            // happens only while the destination info folder does not exist yet.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "superplayer";
            String dest = AppUtil.getStorageDir("superplayer") + File.separator + "info";
            if (new File(path).exists() && !new File(dest).exists()) {
                //手动复制文件
                Log.d("123456", "CommonUtil.copyFolder: " + path);
                new Thread(new PlayerSuperTraceTask(path)).start();

            }
            // An album start needs a non-empty file list. Otherwise a message is shown and file
            // mode is used.
            boolean useAlbum = false;
            if (abRepeatMode == 2) {
                albumList = settings.getAlbumFiles(albumName);
                if (albumList != null && albumList.size() > 0) {
                    useAlbum = true;
                } else {
                    Toast.makeText(getContext(), "合集播放失败", Toast.LENGTH_SHORT).show();
                    abRepeatMode = 1;
                }
            }
            // The album's saved index overrides last_file only when it falls inside the list. With
            // no last file the sample opens; with neither, nothing is opened and the controls stay
            // disabled.
            String startPath = settings.getString("last_file");
            if (useAlbum && albumIndex >= 0 && albumIndex < albumList.size())
                startPath = albumList.get(albumIndex);
            try {
                if (startPath != null && startPath.length() > 0) {
                    openFile(startPath);
                } else if (exists) {
                    openFile(name);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            new Thread(new HomeAutoCheckRunnable(this)).start();
            // Tapping the tip shows the next one and a long press hides it, through the two
            // listeners.
            binding.tvAppTip.setOnClickListener(new NextTipClickListener(this));
            binding.tvAppTip.setOnLongClickListener(new HideTipLongClickListener(this));

            // The tip thread starts only after the privacy answer, and onDestroy interrupts it.
            if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1) {

                try {
                    tipThread = new Thread(new RandomTipTask(this));
                    tipThread.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return;
        }
        // Reached through break missingId. viewId still holds the id that was not found, and its
        // resource name goes into the exception.
        String resourceName = inflatedView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Sets the A or B repeat point from the current position
    public final class AbButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // A time of -1 tells setRepeatPos to use the current play position, so A or B is set
            // where playback is.
            int id = view.getId();
            String point;
            if (id == R.id.btn_A) {
                setRepeatPos(-1, -1);
                point = "A";
            } else if (id == R.id.btn_B) {
                setRepeatPos(1, -1);
                point = "B";
            } else {
                // Any other id logs "A" without changing the range.
                point = "A";
            }
            settings.logEvent("ab set " + point);
        }
    }

    /**
     * Creates an active media session whose media-button receiver component is HomeActivity. Its
     * callback turns key releases into the broadcasts PlayControlReceiver handles. Play and pause
     * both send the toggle PlayCtrolPlay, but only when last_bluetooth_control is 1, the default.
     * Previous and next always send PlayCtrolPrev and PlayCtrolNext. Every event returns true, so
     * none is passed on.
     */
    public final void setupMediaSession() {
        // 控制后台音源
        ComponentName mediaButtonReceiver = new ComponentName(
                getActivity().getPackageName(),
                HomeActivity.class.getName()
        );
        mediaSession = new MediaSessionCompat(getContext(), "player", mediaButtonReceiver, null);
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return true;
                }
                Context context = HomeFragment.this.getContext();
                int lastBluetoothControl = SettingsStore.getInstance().getInt("last_bluetooth_control", 1);
                Intent intent;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        // Only the key release sends a broadcast, so one press toggles once.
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
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }
    }

    /**
     * Undoes onCreate. Each registered receiver is unregistered, the tip thread interrupted, the
     * notification hidden, the media session released, and the shared player stopped, reset and
     * released. The null checks skip receivers that were never created.
     */
    @Override
    public final void onDestroy() {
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
        if (mediaVolumeReceiver != null) {
            getContext().unregisterReceiver(mediaVolumeReceiver);
        }
        if (settingChangeReceiver != null) {
            getContext().unregisterReceiver(settingChangeReceiver);
        }
        if (appEventReceiver != null)
            getContext().unregisterReceiver(appEventReceiver);
        if (tipThread != null) {
            tipThread.interrupt();
        }
        PlaybackNotification.getInstance(getContext()).hide();
        try {
            if (mediaSession != null)
                mediaSession.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 销毁播放器
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
        }
        // 周期隐私策略
        if (SettingsStore.getInstance().getInt("last_init_privacy", -1) != -1) {
            // After the privacy answer, a PrivacyCheckTask runs on its own thread as the fragment
            // goes away.
            new Thread(new PrivacyCheckTask()).start();
        }
    }

    /**
     * Besides subtitles, this switches between the local and the online control bars, depending on
     * whether the path is a network path. It then loads the sidecar .lrc and .srt files and
     * restores the line mask. It shows the main-screen subtitle and pass-count controls if they
     * are enabled, and makes the subtitle strip draggable and tappable. playPrevAlbum and
     * playNextAlbum call it for a file that is not yet playing, to report its subtitle state.
     */
    public final void loadLyrics(String fileName) {
        if (AppUtil.isNetworkPath(fileName)) {
            binding.localControlBar.setVisibility(View.INVISIBLE);
            binding.localOnlyButton.setVisibility(View.INVISIBLE);
            binding.onlineControlBar.setVisibility(View.VISIBLE);
        } else {
            binding.localControlBar.setVisibility(View.VISIBLE);
            binding.localOnlyButton.setVisibility(View.VISIBLE);
            binding.onlineControlBar.setVisibility(View.INVISIBLE);
        }
        boolean isLyricsExisted = false;
        File file = new File(AppUtil.getSidecarPath(fileName, "lrc"));
        if (file.exists()) {
            binding.textLyricView.loadFile(file.getPath());
            isLyricsExisted = true;
            pendingPath = file.getPath();
        }
        // The .srt check comes second, so when both files exist the .srt is the one left loaded
        // and stored in pendingPath.
        file = new File(AppUtil.getSidecarPath(fileName, "srt"));
        if (file.exists()) {
            binding.textLyricView.loadFile(file.getPath());
            isLyricsExisted = true;
            pendingPath = file.getPath();
        }
        if (!isLyricsExisted) {
            binding.textLyricView.loadFile(null);
            lyricMode = 0;
        } else {
            lyricMode = 1;
        }

        // A saved mask of 0 hides subtitles; other values leave lyricHidden as it was.
        lyricLineState = (byte) SettingsStore.getInstance().getInt("last_lyric_line_state", 3);
        if (lyricLineState == 0) {
            lyricHidden = true;
        }
        int lastLyricOnMain = SettingsStore.getInstance().getInt("last_lyric_on_main", 0);
        if (lyricMode == 1 && lastLyricOnMain == 1) {
            binding.switchLyricMain.setVisibility(View.VISIBLE);
            binding.switchLyricLine1Main.setVisibility(View.VISIBLE);
            binding.switchLyricLine2Main.setVisibility(View.VISIBLE);
            binding.switchLyricMain.setChecked(lyricLineState != 0);
            binding.switchLyricLine1Main.setChecked((lyricLineState & 2) == 2);
            binding.switchLyricLine2Main.setChecked((lyricLineState & 1) == 1);
        }
        if (SettingsStore.getInstance().getInt("last_repeat_cnt_on_main", 0) == 1) {
            binding.tvRepeatPicker.setVisibility(View.VISIBLE);
            binding.repeatPicker.setVisibility(View.VISIBLE);
        }
        SwipeTouchListener touchListener = new SwipeTouchListener();
        touchListener.callback = new SwipeTouchListener.SwipeCallback() {
            @Override
            public boolean onMove(int mX, int mY) {
                // Dragging moves the strip by the reported deltas from its current spot.
                float dx = binding.lyricStripView.getX();
                dx += mX;
                float dy = binding.lyricStripView.getY();
                dy += mY;
                binding.lyricStripView.setX(dx);
                binding.lyricStripView.setY(dy);
                return true;
            }

            @Override
            public void onSingleTap() {
                try {
                    // Create Word Search Results Dialog
                    TextView wv = binding.lyricStripView;
                    // The word is picked at the touch start point reported by the swipe listener,
                    // and the dictionary entry records the file and the play position. Playback
                    // pauses when last_fetch_word_pause is 1, the default.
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
        binding.lyricStripView.setOnTouchListener(touchListener);
    }

    /**
     * Rebuilds the play-mode tabs for the current file and selects one. The selection runs the tab
     * handler, which sets selectedPlayMode, the visible controls and the A-B range. The early
     * return, which leaves the tabs untouched, needs all four: a matching last album name, album
     * mode, album source and in-order play.
     */
    public final void setupPlayModeTabs() {
        if (settings.getString("last_album_name").equals(albumName)
                && albumMode
                && abRepeatMode == 2
                && albumPlayMode == 1) {
            return;
        }
        // The first three titles are always present. The subtitle list needs a subtitle file, and
        // the bookmark tab needs at least one bookmark. Positions therefore shift: without
        // subtitles but with bookmarks, the bookmark tab is index 3, which is why handlers look
        // titles up by text.
        playModeTitles.clear();
        playModeTitles.add("智能断句");
        playModeTitles.add("字幕断句");
        playModeTitles.add("AB模式");
        if (lyricMode == 1) {
            playModeTitles.add("字幕列表");
        }
        segmentList = settings.getAlbumEntries(filePath);
        if (segmentList != null && segmentList.size() > 0) {
            playModeTitles.add("播放收藏");
        }
        binding.tlPlayMode.removeAllTabs();
        for (int i = 0; i < playModeTitles.size(); i++) {
            TabLayout.Tab historyPath = binding.tlPlayMode.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.label_play_mode_item, null);
            ((TextView) tabView).setText(playModeTitles.get(i));
            historyPath.setCustomView(tabView);
            // Tabs are added unselected, so the selectTab call at the end fires onTabSelected.
            binding.tlPlayMode.addTab(historyPath, false);
        }
        binding.tlPlayMode.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the chosen tab gets the selected background and yellow text; the others are
                // reset to the plain style.
                int pos = tab.getPosition();
                int len = playModeTitles.size();
                if (pos < len) {
                    for (int i = 0; i < len; i++) {
                        TabLayout.Tab modeTab = binding.tlPlayMode.getTabAt(i);
                        if (modeTab == null) {
                            break;
                        }
                        View v = modeTab.getCustomView();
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
                // playModeTitles are rebuilt together, so they have the same length.
                String title = playModeTitles.get(pos);
                // Every selection first restores the control panels, shows the panel switch
                // unchecked and leaves bookmark mode. The branches below then set their own state.
                toggleSegmentPanel(false);
                binding.switchHideAbPanel.setVisibility(View.VISIBLE);
                binding.switchHideAbPanel.setChecked(false);
                albumMode = false;
                settings.logEvent("selectPlayMode " + title);
                if (Objects.equals(title, "智能断句")
                        || Objects.equals(title, "字幕断句")) {
                    selectedPlayMode = 1;
                    binding.areaCommonPlay.setVisibility(View.INVISIBLE);
                    binding.btnPrevSeg.setVisibility(View.VISIBLE);
                    binding.btnNextSeg.setVisibility(View.VISIBLE);
                    binding.sentenceRepeatButton.setVisibility(View.VISIBLE);
                    binding.sentenceListButton.setVisibility(View.VISIBLE);
                    binding.btnA.setVisibility(View.INVISIBLE);
                    binding.btnB.setVisibility(View.INVISIBLE);
                    binding.sentencePauseButton.setVisibility(View.VISIBLE);
                    binding.replayModeButton.setVisibility(View.VISIBLE);
                    binding.sentenceSpeedButton.setVisibility(View.VISIBLE);
                    binding.waveView.setModePlay(1);
                    settings.putString("last_repeat_mode", "1");
                    if (SettingsStore.getInstance().getInt("last_repeat_cnt_on_main", 0) == 1) {
                        binding.tvRepeatPicker.setVisibility(View.VISIBLE);
                        binding.repeatPicker.setVisibility(View.VISIBLE);
                    }
                    if (hasFilePath()) {
                        // The segment under the play position becomes current before the split
                        // source changes.
                        segmentIndex = binding.waveView.findInsertIndex(player.getPosition());
                        SettingsStore.LyricOffsetRecord record = new SettingsStore.LyricOffsetRecord();
                        if (Objects.equals(title, "智能断句")) {
                            waveSplitMode = 0;
                            setWavePosition(waveSplitMode);
                            record.splitMode = 0;
                        } else {
                            if (lyricMode == 0) {
                                Toast.makeText(getContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                                // Without subtitles, the subtitle split falls back to tab 0. That
                                // selection runs this handler again with the automatic split, and
                                // the return skips saving a record here.
                                binding.tlPlayMode.selectTab(binding.tlPlayMode.getTabAt(0), true);
                                return;
                            } else {
                                waveSplitMode = 1;
                                setWavePosition(waveSplitMode);
                                record.splitMode = 1;
                            }
                        }
                        settings.saveLyricRecord(filePath, record);
                    }

                } else if (Objects.equals(title, "AB模式")) {
                    selectedPlayMode = 2;
                    binding.areaCommonPlay.setVisibility(View.VISIBLE);
                    binding.btnPrevSeg.setVisibility(View.INVISIBLE);
                    binding.btnNextSeg.setVisibility(View.INVISIBLE);
                    binding.sentenceRepeatButton.setVisibility(View.INVISIBLE);
                    binding.sentenceListButton.setVisibility(View.INVISIBLE);
                    binding.btnA.setVisibility(View.VISIBLE);
                    binding.btnB.setVisibility(View.VISIBLE);
                    binding.sentencePauseButton.setVisibility(View.INVISIBLE);
                    binding.sentenceSpeedButton.setVisibility(View.INVISIBLE);
                    binding.tvRepeatPicker.setVisibility(View.GONE);
                    binding.repeatPicker.setVisibility(View.GONE);
                    binding.waveView.setModePlay(2);
                    settings.putString("last_repeat_mode", "2");
                    // In the A-B tab, setRepeatPos also saves the points, so restoring a record
                    // rewrites it with the same values.
                    if (hasFilePath()) {
                        SettingsStore.LyricOffsetRecord record = settings.getLyricRecord(filePath);
                        int lastSeekPos = 0;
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
                        // An album file whose range still covers the whole file takes the album's
                        // skip values. Duration 300000, skipStart 5000 and skipEnd 10000 give A
                        // 5000 and B 290000. B is moved only when the remaining span exceeds 1000
                        // ms.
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
                                if (info.skipEnd > 0 && info.skipEnd < duration && (duration - info.skipEnd)-repeatPosA > 1000) {
                                    repeatPosB = duration - info.skipEnd;
                                    modified = true;
                                }
                            }
                            if (modified) {
                                binding.seekBar.setThumbLabel(0, repeatPosA, "A");
                                binding.waveView.setRepeatPosA(repeatPosA);
                                binding.seekBar.setThumbLabel(1, repeatPosB, "B");
                                binding.waveView.setRepeatPosB(repeatPosB);
                                seekTo(repeatPosA);
                            }
                        }
                        // A saved play position wins over the seek to A.
                        if (lastSeekPos > 0) {
                            seekTo(lastSeekPos);
                        }
                    }
                    repeatEnabled = false;
                    binding.replayModeButton.setVisibility(View.GONE);
                    binding.segDurationInfo.setText("该段时长:" + AppUtil.formatTime(repeatPosB - repeatPosA, 0));
                } else if (Objects.equals(title, "字幕列表")) {
                    // When the tip is shown, the handler returns before any subtitle-list state is
                    // set.
                    if (showVipTip()) {
                        return;
                    }
                    selectedPlayMode = 1;
                    settings.putString("last_repeat_mode", "1");
                    toggleSegmentPanel(true);
                    binding.switchHideAbPanel.setVisibility(View.GONE);
                    binding.sentenceRepeatButton.setVisibility(View.VISIBLE);
                    binding.sentenceListButton.setVisibility(View.VISIBLE);
                    binding.btnA.setVisibility(View.INVISIBLE);
                    binding.btnB.setVisibility(View.INVISIBLE);
                } else if (Objects.equals(title, "播放收藏")) {
                    segmentList = settings.getAlbumEntries(filePath);
                    if (segmentList != null && segmentList.size() > 0) {
                        selectedPlayMode = 1;
                        albumMode = true;
                        markedSegmentIndex = 0;
                        playMode = 1;
                        // The bookmark tab starts at the first bookmark. seekToSegmentStart sets A
                        // and B from it and returns its start.
                        int lastSeekPos = seekToSegmentStart();
                        player.seekTo(lastSeekPos);
                        binding.areaCommonPlay.setVisibility(View.INVISIBLE);
                        binding.btnPrevSeg.setVisibility(View.VISIBLE);
                        binding.btnNextSeg.setVisibility(View.VISIBLE);
                        binding.sentenceRepeatButton.setVisibility(View.VISIBLE);
                        binding.sentenceListButton.setVisibility(View.VISIBLE);
                        binding.btnA.setVisibility(View.INVISIBLE);
                        binding.btnB.setVisibility(View.INVISIBLE);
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
        // The initial tab is index 2 (A-B) when last_repeat_mode is 2. Otherwise, when subtitles
        // exist, it is this file's saved split mode (0 automatic, 1 subtitle); in every other case
        // it is 0.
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
        binding.tlPlayMode.selectTab(binding.tlPlayMode.getTabAt(selectedIndex), true);
    }

    /**
     * Clears albumRepeatEnabled, since the screen opened by openMainLandActivity has been left,
     * and resumes playback that onStop paused in the background. The expire check compares the
     * stored value, in seconds, with the clock in milliseconds; 0 or a past time marks the trial
     * as expired.
     */
    @Override
    public final void onResume() {
        super.onResume();
        albumRepeatEnabled = false;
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
        if (expTime == 0 || (expTime * 1000) < System.currentTimeMillis()) {
            expired = true;
            settings.putString("expire_state", "1");
        }
    }

    /**
     * Marker type with no methods. playFile hands a PlayCallbackImpl of this type to WaveLoadTask.
     */
    public interface PlayCallback {

    }

    /**
     * Opens newFilePath after saving the old file's position. restartPlaying is non-zero when a
     * file list sends the file; the backend player is then rebuilt and playback starts after one
     * second. With 0, from openFile, the file is only prepared. On a failed prepare the file is
     * dropped from the library, from its record and, in album mode, from the album, and filePath
     * keeps the old value. On success the method loads subtitles and saved segments, rebuilds the
     * tabs, starts waveform loading, restores the A-B range and updates the action bar.
     */
    public final void playFile(final String newFilePath, final int restartPlaying) throws IOException {
        Log.d("12345", "onFileReady: "+newFilePath+" from "+restartPlaying);
        // The old position is captured before stop and reset clear it. -1 means nothing was
        // playing or paused.
        int lastPlayPos = -1;
        if (player.isPlaying()) {
            lastPlayPos = player.getPosition();
            pausePlayback();
            player.stop();
            player.reset();
            binding.btnPlay.setVisibility(View.VISIBLE);
            binding.btnPause.setVisibility(View.INVISIBLE);
        } else if (player.isPaused()) {
            lastPlayPos = player.getPosition();
            player.stop();
            player.reset();
        } else {
            player.reset();
        }
        if (restartPlaying != 0) {
            // 重建后端播放器并重新初始化
            player.recreatePlayer();
            // setupPlayer re-attaches the listeners to the rebuilt backend.
            setupPlayer();
        }
        // filePath still names the old file here, so this records where that file stopped.
        if (lastPlayPos > 0 && filePath != null) {
            settings.putString("last_cur_pos", lastPlayPos + "");
            SettingsStore.LyricOffsetRecord requestObj = new SettingsStore.LyricOffsetRecord();
            requestObj.position = lastPlayPos;
            settings.saveLyricRecord(filePath, requestObj);
        }
        binding.refreshIndicator.setVisibility(View.INVISIBLE);
        binding.refreshIndicator.setVisibility(View.VISIBLE);
        int repeatCount = 1;
        // The per-file record supplies the pass count and resume position of the new file. Without
        // a stored count, the global setting is used.
        SettingsStore.LyricOffsetRecord lyricRecord = settings.getLyricRecord(newFilePath);
        if (lyricRecord != null && lyricRecord.repeatCount > 0) {
            repeatCount = lyricRecord.repeatCount;
        } else {
            repeatCount = settings.getInt("last_repeat_cnt_setting", 3);
        }
        defaultRepeat = repeatCount;
        int lastPos = 0;
        if (lyricRecord != null && lyricRecord.position > 0) {
            lastPos = lyricRecord.position;
        }
        settings.removeRecent(newFilePath);
        // last_file is written before prepare succeeds. filePath itself changes only after a
        // successful prepare.
        settings.putString("last_file", newFilePath);
        player.setDataSource(newFilePath);
        // On failure the controls are disabled, the file is removed from the library, from its
        // saved record and, for an album, from the album list, and the method returns.
        if (!player.prepare()) {
            player.stop();
            player.reset();
            setControlsEnabled(false);
            Toast.makeText(getContext(), Strings.values[10], Toast.LENGTH_SHORT).show();
            Analytics.logEvent("play_file_failure", newFilePath);
            MediaLibrary.removeTrack(newFilePath, true);
            settings.removeRecord(newFilePath);
            if (abRepeatMode == 2) {
                settings.removeFromAlbum(albumName, newFilePath);
            }
            return;
        }
        setControlsEnabled(true);
        filePath = newFilePath;
        duration = player.player.getDuration();
        settings.putString("file_duration", duration + "");
        binding.seekBar.setMax(duration);
        // A new file starts with the whole file as its range, and with the first segment at pass
        // 1.
        repeatPosB = duration;
        binding.textTimeTotal.setText(AppUtil.formatTime(repeatPosB, 1));
        titleView.setText(new File(filePath).getName());
        binding.btnPlay.setVisibility(View.VISIBLE);
        binding.btnPause.setVisibility(View.INVISIBLE);
        segmentIndex = 0;
        playMode = 1;
        segmentList = settings.getAlbumEntries(filePath);
        // 合集顺序播放且文件没有收藏段时，跳到下一个文件并跳过本段的播放设置
        segmentSetup:
        {
            // An in-order album with the ignore-unmarked setting skips a file that has no
            // bookmarks. playNextAlbum asks for the next track, and the break skips speed, pitch,
            // gestures, play info and the notification for this file.
            if (segmentList == null || segmentList.size() == 0) {
                if (settings.getInt("last_album_order_ign_mark", 0) == 1) {
                    if (albumMode && abRepeatMode == 2 && albumPlayMode == 1) {
                        Toast.makeText(getContext(), "顺序播放的合集文件没有收藏段，跳到下一个文件", Toast.LENGTH_SHORT).show();
                        playNextAlbum(false);
                        break segmentSetup;
                    }
                }
                // Without bookmarks, bookmark mode is left.
                albumMode = false;
            }
            // Speed and pitch are restored from settings, both in hundredths with 100 as the
            // default.
            int playSpeed = settings.getInt("last_speed", 100);
            int playVolume = settings.getInt("last_pitch", 100);
            player.setSpeed(playSpeed);
            player.setPitch(playVolume);

            binding.lyricMaskView.setOnTouchListener(new SwipeTouchListener(new SeekTouchListener(this)));
            binding.rightSeekArea.setOnTouchListener(new SwipeTouchListener(new PlayerSeekListener(this)));
            SettingsStore.AlbumInfo2 segInfo = settings.getAlbumInfo(filePath);
            int startTime = segInfo.playSeconds;
            int endTime = segInfo.positionSeconds;
            // The info line shows this file's accumulated play and position seconds, converted to
            // milliseconds for formatting.
            binding.playInfo.setText(Strings.values[6] + AppUtil.formatTime(startTime * 1000, 0) + Strings.values[7] + AppUtil.formatTime(endTime * 1000, 0));
            PlaybackNotification.getInstance(getContext()).updateTrack(false, filePath);
        }

        loadLyrics(newFilePath);
        if (lyricMode == 0) {
            binding.lyricStripView.setVisibility(View.INVISIBLE);
            binding.lyricToggle.setVisibility(View.GONE);
            binding.panelLyricContent.setVisibility(View.GONE);
            binding.abPanel.setVisibility(View.GONE);
            binding.speedBar.setVisibility(View.GONE);
        } else {
            applyLyricTextSize();
            // -1 in the record means no offset was stored, so the offset restarts at 0.
            if (lyricRecord != null && lyricRecord.offset != -1) {
                lyricOffset = lyricRecord.offset;
            } else {
                lyricOffset = 0;
            }
            // The saved setting decides whether the mask or the subtitle strip sits on top.
            if (SettingsStore.getInstance().getInt("last_lyric_mask_top", 1) == 1) {
                binding.lyricMaskView.bringToFront();
            } else {
                binding.lyricStripView.bringToFront();
            }
        }
        // Playback starts after 1000 ms only for files sent with a non-zero restartPlaying.
        boolean autoStart = (restartPlaying != 0);
        if (autoStart) {
            startPlayback(1000);
        }
        // Saved segments for the current split mode are loaded before the tabs are rebuilt, since
        // the tab handler reads them.
        binding.waveView.clearData();
        binding.waveView.loadSavedInfo(filePath, waveSplitMode);
        setupPlayModeTabs();
        int currentWaveMode = waveSplitMode;
        // The wave mode is captured here and passed to the loader thread with the resume position
        // and the restart flag.
        PlayCallback callback = new PlayCallbackImpl(this, lastPos, restartPlaying);
        if (active) {
            File file = new File(newFilePath);
            // A file that does not exist throws here, even though prepare succeeded.
            if (!file.exists()) {
                throw new RuntimeException(file.getAbsolutePath() + Strings.values[23]);
            }
            Thread t = new Thread(new WaveLoadTask(HomeFragment.this, file, currentWaveMode, callback));
            t.start();
        }
        // isAlbumMode is true in the A-B tab (selectedPlayMode 2), which setupPlayModeTabs may
        // just have chosen. The saved A-B points are applied first. If the range still covers the
        // whole file, the album's skip values are then applied, as in the tab handler.
        if (isAlbumMode()) {
            if (lyricRecord != null && lyricRecord.repeatA >= 0 && lyricRecord.repeatB > 0) {
                repeatPosA = lyricRecord.repeatA;
                repeatPosB = lyricRecord.repeatB;
                setRepeatPos(-1, repeatPosA);
                setRepeatPos(1, repeatPosB);
                seekTo(repeatPosA);
            } else {
                repeatPosA = 0;
                repeatPosB = duration;
            }
            if (abRepeatMode == 2 && repeatPosA == 0 && repeatPosB == duration) {
                // 如果是合集模式，使用合集的默认AB点
                SettingsStore.AlbumInfo ab = settings.getAlbums().get(albumName);
                if (ab != null) {
                    int startOffset = ab.skipStart;
                    if (startOffset > 0 && startOffset < duration) {
                        repeatPosA = startOffset;
                    }
                }
                if (ab != null) {
                    int endOffset = ab.skipEnd;
                    if (endOffset > 0 && endOffset < duration) {
                        int endPos = duration - endOffset;
                        if (endPos - repeatPosA > 1000) {
                            repeatPosB = endPos;
                        }
                    }
                }
                seekTo(repeatPosA);
            }
            // The resume position wins, except for an in-order album, which starts each track at
            // A.
            if (lastPos > 0 && (abRepeatMode != 2 || albumPlayMode != 1)) {
                seekTo(lastPos);
            }
            binding.waveView.setRepeatPosA(repeatPosA);
            binding.waveView.setRepeatPosB(repeatPosB);
        }
        binding.seekBar.setThumbLabel(0, repeatPosA, "A");
        binding.seekBar.setThumbLabel(1, repeatPosB, "B");

        ActionBarEx actionBarEx = rootLayout.findViewById(R.id.main_abc);
        View btnAlbum = actionBarEx.findViewById(R.id.btn_show_album);
        View titleAlbum = actionBarEx.findViewById(R.id.tv_show_album);
        View btnLyricToggle = actionBarEx.findViewById(R.id.btn_show_folder);
        TextView cycleInfo = actionBarEx.findViewById(R.id.playCycleInfo);
        View fileBtn = (TextView) actionBarEx.findViewById(R.id.tv_file_menu);
        // For albums (abRepeatMode 2) the action bar shows the album controls and the play mode;
        // otherwise it shows the file and folder controls.
        settings.putString("last_play_file_from", abRepeatMode + "");
        if (abRepeatMode == 2) {
            settings.putString("last_album_name", albumName + "");
            settings.putString("last_play_album_index", albumIndex + "");
            settings.setLastAlbumFile(albumName, filePath);
            btnLyricToggle.setVisibility(View.GONE);
            fileBtn.setVisibility(View.GONE);
            btnAlbum.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
            if (anim != null) {
                btnAlbum.startAnimation(anim);
            }
            titleAlbum.setVisibility(View.VISIBLE);
            // In-order play also shows the album pass count from album_repeat_cnt.
            String modeStr = albumPlayMode == 1 ? String.format("顺序播放[%d]", settings.getInt("album_repeat_cnt", 1)) : "单曲循环";
            cycleInfo.setText(modeStr);
            cycleInfo.setVisibility(View.VISIBLE);
        } else {
            btnAlbum.clearAnimation();
            btnAlbum.setVisibility(View.GONE);
            titleAlbum.setVisibility(View.GONE);
            btnLyricToggle.setVisibility(View.VISIBLE);
            fileBtn.setVisibility(View.VISIBLE);
            cycleInfo.setVisibility(View.GONE);
        }
    }


    // 保存当前播放位置，并按设置在后台时暂停
    @Override
    public final void onStop() {
        super.onStop();
        PlayerController p = player;
        if (p != null) {
            // The position is saved whenever the screen stops, in last_cur_pos and in the per-file
            // record, even when playback continues.
            int curPos = p.getPosition();
            settings.putString("last_cur_pos", curPos + "");
            SettingsStore.LyricOffsetRecord requestObj = new SettingsStore.LyricOffsetRecord();
            requestObj.position = curPos;
            settings.saveLyricRecord(filePath, requestObj);

            // A background pause happens only when the app is not in the foreground,
            // last_background_pause is 1 and the player is playing. blinkState lets onResume start
            // playback again.
            int backgroundPause = settings.getInt("last_background_pause", 0);
            if (!SuperPlayerApplication.isForeground() && backgroundPause == 1 && player.isPlaying()) {
                pausePlayback();
                blinkState = 1;
            }
        }
    }

    /**
     * Pauses the backend player, sets the controller state to 4, and updates the buttons, the
     * notification and the floating window. It then stops the two services started by
     * startPlayback. The player binder's flag is cleared and its thread interrupted; the repeat
     * binder is asked to stop and its worker interrupted; both are unbound. Any exception there is
     * logged and leaves that connection field set. The position is saved last, and lastPauseTime
     * keeps the repeat check from restarting within 300 ms.
     */
    public final void pausePlayback() {
        PlayerController p = player;
        p.player.pause();
        p.state = 4;
        Log.d("12345", "pause");
        binding.btnPlay.setVisibility(View.VISIBLE);
        binding.btnPause.setVisibility(View.INVISIBLE);
        uiHandler.removeCallbacksAndMessages(null);
        PlaybackNotification.getInstance(getContext()).updateTrack(false, filePath);
        Intent intent = new Intent("PlayActionOnFloat");
        // play_state is read after the pause, so it reports 2 unless the controller still counts
        // as playing.
        intent.putExtra("play_state", player.isPlaying() ? 1 : 2);
        getContext().sendBroadcast(intent);
        if (playerConnection != null) {
            try {
                PlayerService.PlayerBinder binder = playerBind;
                binder.playing = false;
                if (!binder.playThread.isInterrupted()) {
                    binder.playThread.interrupt();
                }
                getContext().unbindService(playerConnection);
                playerConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (repeatConnection != null) {
            try {
                RepeatService.RepeatBinder binder = repeatBind;
                binder.stopRequested = true;
                if (!binder.workerThread.isInterrupted()) {
                    binder.workerThread.interrupt();
                }
                getContext().unbindService(repeatConnection);
                repeatConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int lastPlayPos = player.getPosition();
        settings.putString("last_cur_pos", lastPlayPos + "");
        SettingsStore.LyricOffsetRecord requestObj = new SettingsStore.LyricOffsetRecord();
        requestObj.position = lastPlayPos;
        settings.saveLyricRecord(filePath, requestObj);
        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * true shows the lyric list in place of the mode tabs; false restores the tabs that match
     * selectedPlayMode.
     */
    public final void toggleSegmentPanel(boolean enable) {
        // The adapter and layout manager are created once and reused; later calls only refill the
        // lines.
        if (enable) {
            binding.areaAutoPlay.setVisibility(View.INVISIBLE);
            binding.areaAutoPlay2.setVisibility(View.INVISIBLE);
            binding.areaCommonPlay.setVisibility(View.INVISIBLE);
            binding.panelLyricContent.setVisibility(View.VISIBLE);
            RecyclerView rv = binding.rvLyricContent;
            if (lyricListAdapter == null) {
                Context context = getContext();
                lyricListAdapter = new LyricAdapter(context);
                rv.setLayoutManager(new LinearLayoutManager(context));
                rv.setAdapter(lyricListAdapter);
            }
            String lyricPath = filePath;
            getContext();
            LyricsParser.Lyrics lyrics = LyricsParser.loadLyrics(lyricPath);
            // Without parsed subtitles the panel stays visible, but its list is not refilled.
            if (lyrics == null) {
                return;
            }
            lyricListAdapter.clearLines();
            lyricListAdapter.displayMode = lyricLineState;
            for (int i = 0; i < lyrics.lines.size(); i++) {
                LyricsParser.LyricLine lyricLine = (LyricsParser.LyricLine) lyrics.lines.get(i);
                LyricAdapter.LyricLine shiftedLine = new LyricAdapter.LyricLine(lyricLine.text);
                // List times have the offset subtracted, the opposite of updateLyric's lookup,
                // which adds it. A line at 10000 ms with an offset of 500 is listed at 9500.
                shiftedLine.startTime = lyricLine.startTime - lyricOffset;
                shiftedLine.endTime = lyricLine.endTime - lyricOffset;
                shiftedLine.translation = (i + 1) + ".  " +
                        AppUtil.formatTime((lyricLine.startTime - lyricOffset), 1) + "-" + AppUtil.formatTime((lyricLine.endTime - lyricOffset), 1);
                lyricListAdapter.addLine(shiftedLine);
            }
            // The list scrolls one row past the segment index, as it does elsewhere.
            binding.rvLyricContent.scrollToPosition(segmentIndex + 1);
            long playPos = hasFilePath() ? player.getPosition() : 0L;
            lyricListAdapter.updateHighlight(segmentIndex, playPos);
            lyricListAdapter.listener = new LyricAdapter.LyricLineListener() {
                @Override
                public final int findIndexAt(int segIndex, long startTime, long endTime) {
                    int centerTime = (int) (startTime + endTime) / 2;
                    int nearestIndex = binding.waveView.findInsertIndex(centerTime);
                    int delta = nearestIndex - segmentIndex;
                    if (delta != 0) {
                        moveSegment(HomeFragment.this, delta, delta);
                        HomeFragment.this.binding.rvLyricContent.scrollToPosition(segIndex + 1);
                    }
                    return nearestIndex;
                }

                @Override
                public final void onLineLongClick(int segIndex) {

                }
            };
        } else {
            if (selectedPlayMode == 2) {
                binding.areaCommonPlay.setVisibility(View.VISIBLE);
            } else {
                binding.areaAutoPlay.setVisibility(View.VISIBLE);
                binding.areaAutoPlay2.setVisibility(View.VISIBLE);
            }
            binding.panelLyricContent.setVisibility(View.INVISIBLE);
        }
    }

    // 更改波形来源
    public final void setWavePosition(int newMode) {
        // Discards the current segments and markers and loads the saved ones for the new mode, or
        // builds fresh ones when nothing is saved. It then applies the segment at segmentIndex
        // through refreshSegment.
        WaveView currentWaveView = binding.waveView;
        currentWaveView.segments.clear();
        currentWaveView.markers.clear();
        currentWaveView.dataMode = newMode;
        if (!currentWaveView.loadSavedInfo(currentWaveView.filePath, newMode)) {
            currentWaveView.initSegments(newMode);
        }
        currentWaveView.postInvalidate();
        refreshSegment();
    }

    /**
     * Applies the current waveform segment as the A-B range and returns it; when repeatSequent is
     * above 1 it applies a joined span instead. It marks the range as segment-driven and updates
     * the total-length and position labels and the bookmark button. When the list exists or the
     * landscape screen is open, it also moves the list highlight and sends a play_segment_index
     * broadcast. When segmentIndex has no segment, the A-B range is left alone and a whole-file
     * segment is returned, so callers can always seek to its start.
     */
    public final WaveView.Segment refreshSegment() {
        abLoopEnabled= true;
        this.repeatEnabled = true;
        int segmentTime = binding.waveView.getAllSegTime();
        binding.segDurationInfo.setText("总段时长:" + AppUtil.formatTime(segmentTime, 0));
        binding.ctrMaskViewSegInfo.setText((segmentIndex + 1) + " / " + binding.waveView.getABSize());
        WaveView.Segment seg;
        if (repeatSequent > 1) {
            seg = binding.waveView.getSegmentRange(segmentIndex, repeatSequent);
        } else {
            seg = binding.waveView.getSegment(segmentIndex);
        }
        if (seg != null) {
            setRepeatPos(-1, seg.startTime);
            setRepeatPos(1, seg.endTime);
            // The midpoint decides whether the segment lies inside a bookmark.
            int segLoc = (seg.startTime + seg.endTime) / 2;
            updateBookmarkButton(segLoc, 0);
            if (lyricListAdapter != null || albumRepeatEnabled) {
                if (lyricListAdapter != null) {
                    int row = lyricListAdapter.updateHighlight(segmentIndex, seg.startTime);
                    binding.rvLyricContent.scrollToPosition(row + 1);
                }
                Intent intent = new Intent("play_segment_index");
                intent.putExtra("extra_play_segment_index", segmentIndex);
                intent.putExtra("extra_play_segment_a_time", seg.startTime);
                getContext().sendBroadcast(intent);
            }
            return seg;
        }
        int posA = 0;
        int posB = duration;
        return new WaveView.Segment(posA, posB);
    }

    /**
     * Sets A (ab -1) or B (ab 1), or resets both to the whole file (ab 0), and updates the
     * seek-bar labels and waveform marks. For A or B, a time of -1 means the current play
     * position. The result is clamped to 0..duration: with duration 60000, 65000 becomes 60000.
     * Callers may write repeatPosA or repeatPosB directly and then call this to refresh the views.
     */
    public final void setRepeatPos(int ab, int time) {
        Objects.requireNonNull(player);
        if (ab != 0) {
            if (time == -1) {
                time = player.getPosition();
            }
            if (time < 0) {
                time = 0;
            } else if (time > duration) {
                time = duration;
            }
        }
        if (ab == -1) {
            repeatPosA = time;
            abLoopEnabled= true;
            binding.seekBar.setThumbLabel(0, time, "A");
            binding.waveView.setRepeatPosA(repeatPosA);
        } else if (ab == 1) {
            repeatPosB = time;
            abLoopEnabled= true;
            binding.seekBar.setThumbLabel(1, time, "B");
            binding.waveView.setRepeatPosB(repeatPosB);
        } else if (ab == 0) {
            repeatPosA = 0;
            repeatPosB = duration;
            binding.waveView.setRepeatPosA(0);
            binding.waveView.setRepeatPosB(repeatPosB);
            binding.seekBar.setThumbLabel(0, repeatPosA, "A");
            binding.seekBar.setThumbLabel(1, repeatPosB, "B");
        }
        // A/B points are saved per file only in segment mode (selectedPlayMode 2).
        if (selectedPlayMode == 2) {
            binding.segDurationInfo.setText("该段时长:" + AppUtil.formatTime(repeatPosB - repeatPosA, 0));
            SettingsStore.LyricOffsetRecord requestObj = new SettingsStore.LyricOffsetRecord();
            requestObj.repeatA = repeatPosA;
            requestObj.repeatB = repeatPosB;
            settings.saveLyricRecord(filePath, requestObj);
        }
    }

    /**
     * Writes the subtitle text for the current position into the strip, following the line mask.
     * Single-line text is shown as it is. Two-line text shows both lines when the mask is 3, and
     * otherwise only the line whose bit is set. The text and position are kept in lastLyric and
     * lastLyricTime.
     */
    public final void updateLyric() {
        if (lyricMode == 0) {
            return;
        }
        if (lyricHidden) {
            return;
        }
        int nowMillis = player.getPosition();
        // Past the end of a segment-driven range, the lookup is held 100 ms before B, so the strip
        // keeps the segment's last line during the padding after B. With B 12000, a position of
        // 12150 becomes 11900.
        if (this.repeatEnabled && nowMillis > repeatPosB) {
            nowMillis = repeatPosB - 100;
        }
        String lyricText = binding.textLyricView.textAt(lyricOffset + nowMillis);
        if (lyricText == null || lyricText.isEmpty()) {
            binding.lyricStripView.setVisibility(View.INVISIBLE);
            return;
        }
        binding.lyricStripView.setVisibility(View.VISIBLE);
        if (!lyricText.contains("\n")) {
            lastLyric = lyricText;
            lastLyricTime = nowMillis;
            String str = lyricText.replace("\n", "<br>");
            binding.lyricStripView.setText(Html.fromHtml(str));
            return;
        }
        // Masking with 0xf keeps the low bits of the byte. A value of 3 means both lines, joined
        // with <br> for Html.fromHtml.
        if ((lyricLineState & 0xf) == 3) {
            lyricText = lyricText.replace("\n", "<br>");
            binding.lyricStripView.setText(Html.fromHtml(lyricText));
        } else {
            String[] lyricLines = lyricText.split("\\n");
            if (lyricLines.length >= 2) {
                // The second line is shown for bit value 1 and the first for bit value 2. Text
                // with fewer than two lines leaves the strip unchanged.
                if ((lyricLineState&0x01)== 1) {
                    String translation = lyricLines[1];
                    binding.lyricStripView.setText(Html.fromHtml(translation));
                }
                if ((lyricLineState&0x02) == 2) {
                    String original = lyricLines[0];
                    binding.lyricStripView.setText(Html.fromHtml(original));
                }
            }
        }
        lastLyric = lyricText;
        lastLyricTime = nowMillis;
    }

    // 恢复已保存的AB点
    public static void cancelRepeat(HomeFragment fragment) {
        // selectedPlayMode is set to 2 first, so the setRepeatPos calls below also save the points
        // to the file record.
        fragment.selectedPlayMode = 2;
        SettingsStore.LyricOffsetRecord requestObj = fragment.settings.getLyricRecord(fragment.filePath);
        int repeatPosBVal;
        // 获取记录里的AB点信息
        if (requestObj == null || requestObj.repeatA < 0 || requestObj.repeatB <= 0) {
            // 没有AB点信息，重置为0~最大
            fragment.setRepeatPos(-1, 0);
            repeatPosBVal = fragment.duration;
        } else {
            // 如果之前播放有记录，读取AB点记录信息
            fragment.repeatPosA = requestObj.repeatA;
            fragment.repeatPosB = requestObj.repeatB;
            fragment.setRepeatPos(-1, fragment.repeatPosA);
            repeatPosBVal = fragment.repeatPosB;
        }
        fragment.setRepeatPos(1, repeatPosBVal);
        // White pass-label text and a toast confirm the reset.
        fragment.binding.textRepeatInfo.setTextColor(0xffffffff);
        Toast.makeText(fragment.getContext(), "取消成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Steps the album back by one track, wrapping from 0 to the last index, and clears the
     * per-track pass counts. When the album has marks, it uses the nearest marked track at or
     * before the new index, falling back to the last marked track. The choice goes out as a
     * FileListAction broadcast, which FileListReceiver turns into playFile. With
     * albumRepeatEnabled, the path and subtitle state are added for the landscape screen.
     */
    public static void playPrevAlbum(HomeFragment fragment) {
        fragment.settings.getInt("album_repeat_cnt", 1);
        if (fragment.positionMap != null) {
            fragment.positionMap.clear();
        }
        if (--fragment.albumIndex < 0) {
            fragment.albumIndex = fragment.albumList.size() - 1;
        }

        HashMap<Integer, Integer> segments = fragment.settings.getAlbumMarks(fragment.albumName);
        if (segments != null && segments.size() > 0) {
            int logIndex = -1;
            // Example: with marks on tracks 1 and 4, moving from 4 to 3 searches 3, 2 and 1 and
            // picks 1.
            for (int j = fragment.albumIndex; j >= 0; --j) {
                if (segments.containsKey(j)) {
                    logIndex = j;
                    break;
                }
            }
            // No marked track before the current one: take the last marked track
            if (logIndex < 0) {
                for (int j = fragment.albumList.size() - 1; j >= 0; --j) {
                    if (segments.containsKey(j)) {
                        logIndex = j;
                        break;
                    }
                }
            }
            if (logIndex >= 0) {
                fragment.albumIndex = logIndex;
            }
        }

        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", fragment.albumName);
        intent.putExtra("play_album_index", fragment.albumIndex);
        if (fragment.albumRepeatEnabled) {
            String path = fragment.albumList.get(fragment.albumIndex);
            intent.putExtra("file_path", path);
            // loadLyrics updates lyricMode and lyricLineState for the track before it plays, so
            // the broadcast can carry them.
            fragment.loadLyrics(path);
            intent.putExtra("LyricExist", fragment.lyricMode);
            intent.putExtra("lyric_line_state", fragment.lyricLineState);
        }
        fragment.getContext().sendBroadcast(intent);
    }

    /**
     * Switches to mode 3 with a four-second range centred on the play position and clamped to the
     * file. At 1500 ms, A is 0 and B is 3500. The blink button turns yellow to show the mode.
     */
    public static void initSeekRange(HomeFragment fragment) {
        fragment.selectedPlayMode = 3;
        int currentPosition = fragment.player.getPosition();
        fragment.repeatPosA = (currentPosition - 2000);
        fragment.repeatPosB = (currentPosition + 2000);
        if (fragment.repeatPosA < 0) {
            fragment.repeatPosA = 0;
        }
        if (fragment.repeatPosB > fragment.duration) {
            fragment.repeatPosB = fragment.duration;
        }
        fragment.setRepeatPos(-1, fragment.repeatPosA);
        fragment.setRepeatPos(1, fragment.repeatPosB);
        fragment.binding.btnBlinkPlay.setTextColor(Color.YELLOW);
    }

    // Scales the repeat count by the clip length and the measured range
    public final void adjustRepeatRatio(int duration) {
        // duration here is the A-B length passed in, not the field. range is a percentage from the
        // waveform between A and B; it is computed before the smart_repeat_cnt gate.
        int range = binding.waveView.calcAboveAvgPercent(repeatPosA, repeatPosB);

        int auto = settings.getInt("smart_repeat_cnt", 0);
        if (auto == 0) {
            return;
        }

        int ratio;
        int less = settings.getInt("smart_less", 0);
        int more = settings.getInt("smart_more", 0);

        // Short ranges scale down. 1500 ms gives 1500 * 100 / 3000 = 50, and a range value of 30
        // subtracts (50 - 30) * 1.5 = 30, leaving 20.
        if (duration < 3000) {
            if (less == 0) {
                return;
            }
            ratio = duration * 100 / 3000;
            if (range < 36) {
                ratio = (int) (ratio - (50 - range) * 1.5);
            }
        } else if (duration > 4500) {
            if (more == 0) {
                return;
            }
            ratio = duration * 100 / 4000;
            if (range < 36) {
                ratio = 40;
            } else if (range > 50 && range < 75) {
                ratio += (range - 50) * 2;
            }
        } else {
            ratio = 100;
        }
        // The current repeatCount is scaled, not defaultRepeat, and anything at 2 or below becomes
        // 3. 3 * 20 / 100 = 0 turns into 3, while 3 * 220 / 100 = 6.
        repeatCount = repeatCount * ratio / 100;
        if (repeatCount <= 2) {
            repeatCount = 3;
        }
    }

    /**
     * Returns true when the trial has expired and expiredAlready is not set; callers then stop the
     * action. A dialog offering upgrade, feedback and quit is shown when
     * AppUtil.isIntervalElapsed(60) allows it and no BaseDialog is open. Otherwise
     * AppUtil.showMessage is called with an empty text.
     */
    public final boolean showVipTip() {
        if (expiredAlready) {
            return false;
        }
        if (expired) {
            FragmentActivity activity = getActivity();
            if (AppUtil.isIntervalElapsed(60)) {
                if (!BaseDialog.isOpen(activity)) {
                    BaseDialog dialog = new BaseDialog(activity, R.layout.vip_tip_toast, 300, 180, true);
                    dialog.bindClickActions(R.id.toast_ok, new UpgradeDialogCallback(activity, dialog));
                    dialog.findViewById(R.id.toast_feedback).setVisibility(View.VISIBLE);
                    dialog.bindClickActions(R.id.toast_feedback, new VipFeedbackListener(activity, dialog));
                    dialog.bindClickActions(R.id.toast_quit, new DismissOnCancelListener(dialog));
                    dialog.show();
                }
            } else {
                String tip = "";
                AppUtil.showMessage(activity, tip);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the tree that onCreate inflated and bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootLayout;
    }

    /**
     * Applies the bookmark at markedSegmentIndex as the A-B range, marks the range as
     * segment-driven and returns the bookmark's start. With no bookmarks, only the flags change
     * and 0 is returned. markedSegmentIndex must be a valid index when the list is not empty.
     */
    public final int seekToSegmentStart() {
        abLoopEnabled = true;
        repeatEnabled = true;
        int start = 0;
        if (segmentList != null && segmentList.size() > 0) {
            int pos = segmentList.get(markedSegmentIndex).start;
            start = pos;
            int end = segmentList.get(markedSegmentIndex).end;
            setRepeatPos(-1, pos);
            setRepeatPos(1, end);
            updateBookmarkButton((end + pos) / 2, 0);
        }
        return start;
    }

    /**
     * Enables or disables the playback controls together. They are disabled from onCreate until a
     * file prepares, and again after a failed prepare.
     */
    public final void setControlsEnabled(boolean a) {
        this.binding.btnPlay.setEnabled(a);
        this.binding.btnPrevSeg.setEnabled(a);
        this.binding.btnNextSeg.setEnabled(a);
        this.binding.btnSeekBack.setEnabled(a);
        this.binding.btnSeekForward.setEnabled(a);
        this.binding.btnA.setEnabled(a);
        this.binding.btnB.setEnabled(a);
        this.binding.btnALeft.setEnabled(a);
        this.binding.btnARight.setEnabled(a);
        this.binding.btnBLeft.setEnabled(a);
        this.binding.btnBRight.setEnabled(a);
        this.binding.repeatCountButton.setEnabled(a);
        this.binding.speedButton.setEnabled(a);
        this.binding.btnBlinkPlay.setEnabled(a);
        this.binding.loopListView.setEnabled(a);
        this.binding.playModeButton.setEnabled(a);
        this.binding.seekBar.setEnabled(a);
        this.binding.albumNameText.setEnabled(a);
        this.binding.lyricButton.setEnabled(a);
        this.binding.btnMarkSeg.setEnabled(a);
        this.binding.volumeButton.setEnabled(a);
        this.binding.timerButton.setEnabled(a);
        this.binding.settingsButton.setEnabled(a);
        this.binding.shareButton.setEnabled(a);
        this.binding.albumButton.setEnabled(a);
        this.binding.listButton.setEnabled(a);
        this.binding.smartRepeatButton.setEnabled(a);
        this.binding.loopButton.setEnabled(a);
        this.binding.plistIcon.setEnabled(a);
    }

    /**
     * Applies last_lyric_text_size, or 15 if unset, to the strip. The list adapter is passed -2
     * here, while the zoom buttons pass 1, -1 and 0.
     */
    public final void applyLyricTextSize() {
        int size = SettingsStore.getInstance().getInt("last_lyric_text_size", 15);
        binding.lyricStripView.setTextSize(size);
        LyricAdapter lyricListAdapter = this.lyricListAdapter;
        if (lyricListAdapter != null) {
            lyricListAdapter.applyTextSize(-2);
        }
    }

    /**
     * Resets the video views to the main surface and attaches the surface callback and the player
     * listener. It is called from onCreate and again after playFile rebuilds the backend. The
     * saved loudness boost is applied when it is above 0.
     */
    public final void setupPlayer() {
        this.binding.videoView2.setVisibility(View.GONE);
        this.binding.videoView.setVisibility(View.VISIBLE);
        this.binding.verticalVideoExpand.setVisibility(View.GONE);
        this.binding.verticalVideoClose.setVisibility(View.GONE);
        this.binding.videoView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                Log.d("12345", "surfaceChanged: " + format + " " + width + " " + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        PlayerController.PlayerListener rootListener = new PlayerController.PlayerListener() {

            @Override
            public void onCompletion() {
                if (filePath != null) {
                    Log.d("1234567", "play onCompletion");
                    // At the end of a file, an in-order album moves to the next track. Otherwise
                    // the player is paused and the play button shown.
                    if (abRepeatMode == 2 && albumPlayMode == 1) {
                        playNextAlbum(false);
                    } else {
                        binding.btnPause.setVisibility(View.VISIBLE);
                        binding.btnPlay.setVisibility(View.INVISIBLE);
                        player.pause();
                        binding.btnPause.setVisibility(View.INVISIBLE);
                        binding.btnPlay.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                Log.d("12345", "onVideoSizeChanged: " + videoWidth + " " + videoHeight);
                // The sizes are stored on the controller for the second surface below.
                player.videoWidth = videoWidth;
                player.videoHeight = videoHeight;
                int height = binding.videoViewFrame.getHeight();
                float displayWidth = AppUtil.getScreenSize(getActivity()).width;
                // The video is first fitted to the screen width. If that is taller than the frame,
                // the height is capped at the frame; when the screen is also more than twice as
                // wide as the frame is high, the width is narrowed to keep the ratio. Example:
                // screen 1080, frame 600 and video 1920 x 1080 give 607.5, capped to 600, and the
                // width stays 1080.
                float scaledHeight = displayWidth * videoHeight / videoWidth;
                float containerHeight = height;
                if (scaledHeight > containerHeight) {
                    if (displayWidth > 2.0f * containerHeight) {
                        displayWidth = containerHeight * videoWidth / videoHeight;
                    }
                    scaledHeight = containerHeight;
                }
                // Portrait video fills the frame height, takes its width from the ratio, and shows
                // the expand button.
                if (videoWidth < videoHeight) {
                    scaledHeight = containerHeight * 1.0f;
                    displayWidth = videoWidth * scaledHeight / videoHeight;
                    binding.verticalVideoExpand.setVisibility(View.VISIBLE);
                    binding.verticalVideoExpand.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            binding.videoView2.getHolder().addCallback(
                                    new SurfaceCallback(HomeFragment.this));
                            binding.verticalVideoExpand.setVisibility(View.GONE);
                            binding.verticalVideoClose.setVisibility(View.VISIBLE);
                            binding.verticalVideoClose.setOnClickListener(new SmallWindowCloseListener(
                                    HomeFragment.this));
                            HomeMediaListener subListener = new HomeMediaListener(
                                    HomeFragment.this);
                            binding.videoView.setVisibility(View.GONE);
                            binding.videoView2.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = binding.videoView2
                                    .getLayoutParams();
                            // The second surface takes 80% of the frame width. The +1 in the
                            // divisor stops a zero width from dividing by zero. Player events then
                            // go to HomeMediaListener.
                            params.width = (int) (binding.videoViewFrame.getWidth() * 0.8);
                            params.height = params.width * player.videoHeight
                                    / (player.videoWidth + 1);
                            binding.videoView2.setLayoutParams(params);
                            player.setListeners(subListener);
                        }
                    });
                }
                ViewGroup.LayoutParams params = binding.videoView
                        .getLayoutParams();
                // The main surface gets the computed size.
                params.width = (int) displayWidth;
                params.height = (int) scaledHeight;
                binding.videoView.setLayoutParams(params);
            }

            @Override
            public void onError(int code, int status) {
                Log.d("12345", "media onError:" + code + "  " + status);
            }

            @Override
            public void onPrepared() {
            }
        };
        this.player.setListeners(rootListener);
        int saved = settings.getInt("last_volume_enhance", 0);
        if (saved > 0) {
            player.setLoudness(saved);
        }
    }

    /**
     * True for a non-null, non-empty path. Playback and many actions require it.
     */
    public final boolean hasFilePath() {
        return this.filePath != null && this.filePath.length() > 0;
    }

    /**
     * True in the A-B tab, where selectedPlayMode is 2.
     */
    public final boolean isAlbumMode() {
        return this.selectedPlayMode == 2;
    }

    /**
     * Starts the expire check, then posts the device id, user name and version to /getTips. Each
     * string in the returned JSON array is appended to tipTexts. A second call, as after
     * PrivacyAgreementResult, adds to the existing list.
     */
    public final void fetchTips() {
        checkExpiry();
        Analytics.ResultCallback callback = new Analytics.ResultCallback() {

            @Override
            public void onFailure(int code, String response) {
            }

            @Override
            public void onResult(int code, String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        tipTexts.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        JSONObject body = new JSONObject();
        String deviceId = AppUtil.getUid();
        try {
            body.put("uid", deviceId);
            String userName = SettingsStore.getInstance().getString("last_user_name");
            if (userName != null && userName.length() > 0) {
                body.put("userName", userName);
            }
            String version = AppUtil.getVersionName();
            if (version != null && version.length() > 0) {
                body.put("version", version);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getTips", body.toString(), callback);
    }

    /**
     * Runs ExpireCheckTask on a worker thread after the privacy answer. A non-negative value is
     * stored as expire_time in seconds. 0 or a past time marks the trial expired, a later time
     * clears that, and lastCheckTime records when. A negative value only sets expireCheckState to
     * 0, and onError does nothing.
     */
    public final void checkExpiry() {
        if (SettingsStore.getInstance().getInt(
                "last_init_privacy", -1) == -1) {
            return;
        }

        Callbacks.ExpireCallback callback = new Callbacks.ExpireCallback() {
            @Override
            public void onExpireTime(long value) {
                if (value >= 0) {
                    HomeFragment.this.settings.putString(
                            "expire_time", "" + value);
                    if (value != 0 && value * 1000 >= System.currentTimeMillis()) {
                        expired = false;
                        settings.putString("expire_state", "0");
                    } else {
                        expired = true;
                        settings.putString("expire_state", "1");
                    }
                    expireCheckState = 1;
                    lastCheckTime = System.currentTimeMillis() / 1000;
                } else {
                    expireCheckState = 0;
                }
            }

            @Override
            public void onError(String error) {
            }
        };
        ExpireCheckTask task = new ExpireCheckTask(callback);
        new Thread(new TaskRunnable(task)).start();
    }

    /**
     * Ignores null, records the file's folder when it changed, and prepares the file without
     * starting playback (restartPlaying 0).
     */
    public final void openFile(String fileName) throws IOException {
        if (fileName == null) {
            return;
        }
        String folder = new File(fileName).getParent() + File.separator;
        if (!folder.equals(this.currentUrl)) {
            this.currentUrl = folder;
            this.settings.putString("last_file_folder", folder);
        }
        playFile(fileName, 0);
    }

    /**
     * Advances the album. With isRepeat false and album_repeat_cnt above 1, positionMap counts
     * plays so each track is played that many times. With 2, the first call records 1 and keeps
     * the index, so the same track is sent again; the second reaches 2, clears the map and moves
     * on. With isRepeat true, as from the menu and PlayAlbumNext, the album always moves on.
     */
    public final void playNextAlbum(boolean isRepeat) {
        int v = settings.getInt("album_repeat_cnt", 1);
        boolean use = false;
        if (!isRepeat && v > 1) {
            use = true;
            if (positionMap == null) {
                positionMap = new HashMap<>();
            }
            Integer segment = positionMap.get(albumIndex);
            if (segment != null) {
                positionMap.put(albumIndex, segment + 1);
                if (segment + 1 >= v) {
                    positionMap.clear();
                    ++albumIndex;
                }
            } else {
                positionMap.put(albumIndex, 1);
            }
        }
        if (!use) {
            if (positionMap != null) {
                positionMap.clear();
            }
            ++albumIndex;
        }
        // Past the last track the index restarts at 0.
        if (albumIndex >= albumList.size()) {
            albumIndex = 0;
        }

        HashMap<Integer, Integer> segments = settings.getAlbumMarks(albumName);
        if (segments != null && segments.size() > 0) {
            int logIndex = -1;
            // The first marked track from the new index onward wins. With none, the first marked
            // track from the start is taken.
            for (int i = albumIndex; i < albumList.size(); ++i) {
                if (segments.containsKey(i)) {
                    logIndex = i;
                    break;
                }
            }
            if (logIndex >= 0) {
                albumIndex = logIndex;
            } else {
                for (int i = 0; i < albumList.size(); ++i) {
                    if (segments.containsKey(i)) {
                        albumIndex = i;
                        break;
                    }
                }
            }
        }

        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", albumName);
        intent.putExtra("play_album_index", albumIndex);
        // intent_extra_file_action_no_back is set to 1 only for this forward move.
        intent.putExtra("intent_extra_file_action_no_back", 1);
        if (albumRepeatEnabled) {
            String path = albumList.get(albumIndex);
            intent.putExtra("file_path", path);
            loadLyrics(path);
            intent.putExtra("LyricExist", lyricMode);
            intent.putExtra("lyric_line_state", lyricLineState);
        }
        getContext().sendBroadcast(intent);
    }

    /**
     * Seeks the player and moves the seek bar; the waveform cursor follows on the next progress
     * update.
     */
    public final void seekTo(int pos) {
        player.seekToMillis(pos);
        binding.seekBar.setProgress(pos);
    }




    /**
     * Applies settings changed on another screen. Speed changes are applied and mirrored in the
     * speed picker; setting_data_change_speed is also acknowledged with
     * setting_data_has_changed_speed, and pitch changes are acknowledged the same way. The first
     * two checks are separate ifs and the else chain begins with pitch, so each action runs at
     * most one branch.
     */
    public final class SettingChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if( action.equals("setting_data_change_speed") ){
                int extraValue = intent.getIntExtra("setting_speed",0);
                int  speedContent = applyPlaybackSetting(HomeFragment.this, extraValue, 1);
                PickerView lyricPickerView = rootLayout.findViewById(R.id.tv_speed_picker);
                lyricPickerView.selectByText(""+speedContent);
                Intent speedIntent = new Intent();
                speedIntent.setAction("setting_data_has_changed_speed");
                speedIntent.putExtra("setting_speed",speedContent);
                getContext().sendBroadcast(speedIntent);
            }
            if( action.equals("change_speed_action") ){
                int extraValue = intent.getIntExtra("setting_speed",0);
                int  speedContent = applySpeedSetting(HomeFragment.this, extraValue);
                PickerView lyricPickerView = rootLayout.findViewById(R.id.tv_speed_picker);
                lyricPickerView.selectByText(""+speedContent);
            }
            if( action.equals("setting_data_change_pitch") ){
                int extraValue = intent.getIntExtra("setting_pitch",0);
                int  pitchContent = applyPlaybackSetting(HomeFragment.this, extraValue, 2);
                Intent changePitchIntent = new Intent();
                changePitchIntent.setAction("setting_data_has_changed_pitch");
                changePitchIntent.putExtra("setting_pitch",pitchContent);
                getContext().sendBroadcast(changePitchIntent);
            }
            else if( action.equals("setting_data_change_repeat_cnt") ){
                // Inside a bookmark the new count is scaled by seekStepSeconds in tenths: 4 with
                // 15 gives 6.
                int extraValue = intent.getIntExtra("extra_play_segment_cnt",0);
                defaultRepeat = extraValue;
                if( inMarkedSegment == 1 )
                    repeatCount = extraValue*seekStepSeconds/10;
                else
                    repeatCount = extraValue;
            }
            else if( action.equals("setting_data_change_seek_step")){
                int extraValue = intent.getIntExtra("setting_seek_step",0);
                seekStepMs = extraValue;
            }
            else if( action.equals("setting_data_change_sleep_span")){
                int extraValue = intent.getIntExtra("setting_sleep_span",0);
                // Negative spans are ignored. A fixed span turns the percentage mode off, and a
                // percentage turns it on.
                if( extraValue >= 0 )
                {
                    sleepSpan = extraValue;
                    player.timerDuration = sleepSpan;
                    abRepeatEnabled = false;
                }
            }
            else if( action.equals("setting_data_change_sleep_span_percent")){
                int extraValue = intent.getIntExtra("setting_sleep_span", 0);
                if( extraValue >= 0 )
                {
                    abRepeatEnabled = true;
                    maxProgress = extraValue;
                }
            }
            else if( action.equals("setting_data_change_mark_seg_much")){
                int extraValue = intent.getIntExtra("setting_mark_seg_much",0);
                seekStepSeconds = extraValue;
                if( inMarkedSegment == 1)
                    repeatCount = seekStepSeconds*defaultRepeat/10;
            }
            else if( action.equals("setting_data_change_repeat_sequent")){
                int extraValue = intent.getIntExtra("setting_mark_repeat_sequent", 1);
                repeatSequent = extraValue;
                // A new span size is applied to the current range only when a segment drives it.
                if( repeatEnabled == true )
                    refreshSegment();
            }
            else if( action.equals("setting_data_change_check_repeat_span")){
                int extraValue = intent.getIntExtra("setting_check_repeat_span", 1);
                checkRepeatSpan = extraValue;
            }
        }
    }

    // volume keys used as playback commands
    public final class MediaVolumeReceiver extends BroadcastReceiver {

        /**
         * Only music-stream changes count, and only when vol_as_cmd is 1. While playing, the
         * previous volume is restored so the key press does not change loudness, and its direction
         * becomes a command. In mode 1, volume up goes to the previous segment and down to the
         * next; in mode 2, up seeks back and down seeks forward by seekStepMs. setStreamVolume
         * causes another change event, which ignoreVolumeEvent makes the receiver skip.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.d("123456" , "media action: " + action);

            Bundle bundle = intent.getExtras();
            if( bundle == null )
                return ;
            int stream_type = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);
            if( action.equals("android.media.VOLUME_CHANGED_ACTION") )
            {
                if (stream_type == AudioManager.STREAM_MUSIC) {
                    // skip the change caused by restoring the volume below
                    if (ignoreVolumeEvent == 1) {
                        ignoreVolumeEvent = 0;
                        return;
                    }
                    int vol_as_cmd = settings.getInt("vol_as_cmd", 0);
                    if (vol_as_cmd != 1) {
                        return;
                    }
                    int nowValue = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                    int preValue = bundle.getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                    AudioManager audioManager = (AudioManager) context.getSystemService (Context.AUDIO_SERVICE);
                    if( selectedPlayMode == 1 && player.isPlaying())
                    {
                        if( audioManager != null ){
                            ignoreVolumeEvent = 1;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preValue, 0);
                        }
                        int delta = nowValue - preValue;
                        // The step is repeatSequent segments, or 1 when checkRepeatSpan is 0.
                        int repeatMax = repeatSequent;
                        if(checkRepeatSpan == 0)
                            repeatMax = 1;
                        if( delta > 0 ){
                            if(showVipTip())
                                return;
                            moveSegment(HomeFragment.this, -1, -repeatMax);
                        }
                        else if( delta < 0 ){
                            if(showVipTip())
                                return;
                            moveSegment(HomeFragment.this, 1, repeatMax);
                        }
                    }
                    else if( selectedPlayMode == 2 && player.isPlaying()){
                        if( audioManager != null ){
                            ignoreVolumeEvent = 1;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preValue, 0);
                        }
                        int delta = nowValue - preValue;
                        String msg = "";
                        if( delta > 0 ){
                            msg = ("后退");
                            seekBy(HomeFragment.this, -seekStepMs);
                            TipToast.make(getActivity(), binding.ctrMaskViewToast).show(msg+seekStepMs/1000+"秒", 2000);
                        }
                        else if( delta < 0 ){
                            msg = ("前进");
                            seekBy(HomeFragment.this, seekStepMs);
                            TipToast.make(getActivity(), binding.ctrMaskViewToast).show(msg+seekStepMs/1000+"秒", 2000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles app-wide events. UserDataChanged sets the expire flag. The privacy answer 1 fetches
     * tips, and any other value finishes the activity. Other events cover font size, subtitle
     * charset reloads and the VipCracked flag; skin changes pause playback and recreate the
     * activity.
     */
    public final class AppEventReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if( action.equals("UserDataChanged") )
            {
                int state = intent.getIntExtra("intent_extra_expire", 0);
                expired = state == 1;
                settings.putString("expire_state", state+"");
            }
            else if( action.equals("PrivacyAgreementResult")){

                // retrieve argument from broadcast
                int state = intent.getIntExtra("privacy_agreement_result", 0);
                if( state == 1 )
                {
                    fetchTips();
                }
                else
                {
                    getActivity().finish();
                }
            }
            else if( action.equals("ActionFontSizeChange")){
                applyLyricTextSize();
            }
            else if( action.equals("ActionLyricCodeChange")){
                if( binding.panelLyricContent.getVisibility() == View.VISIBLE) {
                    toggleSegmentPanel(true);
                }

                // The subtitle file is reloaded so the new charset takes effect.
                if( pendingPath != null && pendingPath.length() > 0 ){
                    binding.textLyricView.loadFile(pendingPath);
                }
            }
            else if( action.equals("VipCracked")){
                expiredAlready = true;
                settings.putString("expire_state","0");
            }
            else if( action.equals("SkinChangeAction")){
                pausePlayback();
                if( getActivity() != null )
                    getActivity().recreate();
            }
        }
    }

    /**
     * Updates the bookmark button and the pass count for a position, usually a segment midpoint. A
     * position inside any bookmark, ends included, counts as marked. The pass count then becomes
     * seekStepSeconds * defaultRepeat / 10 (10 and 3 give 3, 20 and 3 give 6); otherwise it is
     * defaultRepeat. With no bookmarks, callType -1 also updates the notification's mark colour;
     * with bookmarks the colour is always updated.
     */
    public final void updateBookmarkButton(int playPosition, int callType)
    {
        if( segmentList == null || segmentList.size() == 0 )
        {
            binding.btnMarkSeg.setText("收藏段 0");
            repeatCount = defaultRepeat;
            inMarkedSegment = 0;
            if( callType == -1)
            {
                PlaybackNotification.getInstance(getContext()).updateMarkColor(false);
            }
            return ;
        }

        boolean marked = false;
        for( SettingsStore.AlbumEntry item : segmentList )
        {
            if( item.start <= playPosition && item.end >= playPosition )
            {
                marked = true;
                break;
            }
        }

        if( marked )
        {
            binding.btnMarkSeg.setText("已收藏"+" "+(segmentList.size())+"\n[长按取消]");
            repeatCount = seekStepSeconds * defaultRepeat / 10;
            inMarkedSegment = 1;
        }
        else
        {
            binding.btnMarkSeg.setText("收藏段"+" "+segmentList.size());
            repeatCount = defaultRepeat;
            inMarkedSegment = 0;
        }
        PlaybackNotification.getInstance(getContext()).updateMarkColor(marked ? true : false);
    }
    /**
     * Starts playback now on the UI thread, or after delayMillis on the main looper. The runnable
     * starts the player if needed, rebinds PlayerService and RepeatService for the current file,
     * and reports play statistics. Every third start while expired it may show an upgrade dialog;
     * it then counts the start in last_play_file_cnt.
     */
    public final void startPlayback(int delayMillis ){
        // A delayed start is posted to the main looper, so the screen is not held while it waits.
        Runnable start = new Runnable(){
            @Override
            public void run()
            {
                if( hasFilePath() == false )
                    return;

                if( !player.isPlaying() )
                {
                    player.start();

                    binding.btnPlay.setVisibility(View.INVISIBLE);
                    binding.btnPause.setVisibility(View.VISIBLE);

                    uiHandler.removeCallbacksAndMessages(null);

                    PlaybackNotification.getInstance(getContext()).updateTrack(true, filePath);
                    Intent intent = new Intent("PlayActionOnFloat");
                    intent.putExtra("play_state", player.isPlaying() ? 1 : 2);
                    getContext().sendBroadcast(intent);
                }


                // Connections still bound from an earlier start are let go before new ones are made.
                // PlayerService stops its own ticker on a new start or when it goes; the repeat
                // thread is stopped here.
                if( playerConnection != null )
                    getContext().unbindService(playerConnection);
                if( repeatConnection != null )
                {
                    if( repeatBind != null && repeatBind.workerThread != null )
                        repeatBind.workerThread.interrupt();
                    getContext().unbindService(repeatConnection);
                }
                playerConnection = new ServiceConnection(){
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
                    {
                        PlayerService.PlayerBinder playerService = (PlayerService.PlayerBinder)iBinder;
                        playerBind = playerService;
                        if( playerBind != null )
                        {
                            // The service is told which file to follow as soon as its binder
                            // arrives.
                            playerBind.startPlay(filePath);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
                Intent bindIntent = new Intent(getContext(), PlayerService.class);
                bindIntent.putExtra("file_path", filePath);
                getContext().bindService(bindIntent, playerConnection, Context.BIND_AUTO_CREATE);

                repeatConnection = new ServiceConnection(){
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
                    {
                        RepeatService.RepeatBinder repeatService = (RepeatService.RepeatBinder)iBinder;
                        repeatBind = repeatService;


                        if( repeatBind != null ) {
                            // RepeatTask runs on a new thread kept in the binder, so pausePlayback
                            // and the next start can interrupt it.
                            Thread asyncThread = new Thread(new RepeatTask(repeatBind));
                            repeatBind.workerThread = (asyncThread);
                            asyncThread.start();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
                Intent intent = new Intent(getContext(), RepeatService.class);
                intent.putExtra("file_path", filePath);
                getContext().bindService(intent, repeatConnection, Context.BIND_AUTO_CREATE);

                // report play statistics
                int playCnt =  SettingsStore.getInstance().getInt("last_play_file_cnt", 0);

                int preTime;
                int totalTime;
                HashMap<String, SettingsStore.AlbumInfo2> albumInfoList = settings.getAlbumStats();
                // Without stored statistics, only this file's seconds are reported and the
                // runnable returns here, so neither the dialog check nor the start counter below
                // runs.
                if( albumInfoList == null )
                {
                    preTime = 0;
                    totalTime = 0;
                    try {
                        JSONObject jsonResult = new JSONObject();
                        jsonResult.put("uid", AppUtil.getUid());
                        jsonResult.put("playType", repeatEnabled ? 1 : 2);
                        SettingsStore.AlbumInfo2 albumInfo = settings.getAlbumInfo(filePath);
                        int total_time = 0;
                        total_time = total_time + albumInfo.playSeconds;
                        int total_duration = 0;
                        total_duration = total_duration + albumInfo.positionSeconds;
                        jsonResult.put("totalCnt", playCnt);
                        jsonResult.put("preTime", total_time+preTime);
                        jsonResult.put("totalTime", total_duration+totalTime);
                        File currentFile = new File(filePath);
                        String filePath4Lyric = currentFile.getName();
                        jsonResult.put("thisFile", filePath4Lyric);

                        Analytics.report( jsonResult );
                    }catch( JSONException e){e.printStackTrace();}
                    return;
                }
                else {
                    // Otherwise, play and position seconds are summed over all files with
                    // statistics.
                    int total_time = 0;
                    int total_duration = 0;
                    Iterator iterator = albumInfoList.keySet().iterator();
                    while (iterator.hasNext()) {
                        String fileName = (String) iterator.next();
                        if (fileName == null) continue;

                        SettingsStore.AlbumInfo2 albumInfo = settings.getAlbumInfo(fileName);
                        total_time = total_time + albumInfo.playSeconds;
                        total_duration = total_duration + albumInfo.positionSeconds;
                    }

                    try {
                        JSONObject jsonResult = new JSONObject();
                        jsonResult.put("uid", AppUtil.getUid());
                        jsonResult.put("playType", repeatEnabled ? 1 : 2);
                        jsonResult.put("totalCnt", playCnt);
                        jsonResult.put("preTime", total_time);
                        jsonResult.put("totalTime", total_duration);

                        String userName = SettingsStore.getInstance().getString("last_user_name");
                        if( userName != null && userName.length() > 0 )
                            jsonResult.put("userName", userName);

                        String filePath4Lyric = filePath;
                        SettingsStore.AlbumInfo2 albumInfo = settings.getAlbumInfo(filePath);
                        // The file name is reported when this file has play seconds; otherwise the
                        // full path is sent.
                        if( albumInfo.playSeconds != 0 )
                        {
                            File currentFile = new File(filePath);
                            filePath4Lyric = currentFile.getName();
                        }
                        jsonResult.put("thisFile", filePath4Lyric);

                        Analytics.report( jsonResult );
                    }catch( JSONException e){e.printStackTrace();}
                }

                // playCnt is the count before this start, so counts 0, 3, 6 and so on qualify.
                if( expired == true && expiredAlready == false && ( playCnt % 3 ) == 0 )
                {
                    // 40% chance
                    if( AppUtil.randomChance(40) )
                    {
                        // Returning while another dialog is open also skips the counter update.
                        if( BaseDialog.isOpen(getActivity()))
                            return ;
                        BaseDialog alertDialog = new BaseDialog(getActivity(), R.layout.vip_tip_toast, 300, 180, true);

                        TextView toastText = alertDialog.findViewById(R.id.ToastContent);
                        if( toastText != null )
                            toastText.setText("提示");

                        TextView toastSubText = alertDialog.findViewById(R.id.ToastContentSub);
                        if( toastSubText != null )
                            toastSubText.setText("开发不易，多多支持，请升级到Pro版。\n如果已是Pro版，可能是网络不通畅导致\n请您重新登录或重启后再试");

                        alertDialog.bindClickActions(R.id.toast_ok, new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), UpdateProActivity.class);
                                startActivity(intent);
                                alertDialog.dismissed = true;
                            }

                            @Override
                            public final void onCancel()
                            {
                            }
                        });
                        alertDialog.bindClickActions(R.id.toast_quit, new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                alertDialog.dismissed = true;
                            }

                            @Override
                            public final void onCancel()
                            {
                            }
                        });
                        alertDialog.show();
                    }
                }


                playCnt = playCnt + 1;
                SettingsStore.getInstance().putString("last_play_file_cnt", "" + playCnt);
            }
        };
        if( delayMillis > 0 )
            new Handler(Looper.getMainLooper()).postDelayed(start, delayMillis);
        else
            getActivity().runOnUiThread(start);
    }

    /**
     * Single entry for play commands from the media session, media buttons, other screens and this
     * fragment. Nothing happens without a file. The play toggle and the seek redirect return
     * early; the remaining actions pass the showVipTip gate. Seek, A-B, album, blink, volume and
     * display actions are handled next, and segment actions only outside the A-B tab.
     */
    public final class PlayControlReceiver extends BroadcastReceiver {
        @Override public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!hasFilePath()) {
                return;
            }
            Log.d("12345678", "PlayControlReceiver action: " + action);
            if (action.equals("PlayCtrolPlay")) {
                // 传递播放打点状态
                int loopCount = intent.getIntExtra("extra_play_seg_record", 0);
                HomeFragment.this.loopCount = loopCount;

                TipToast.make(getActivity(), binding.ctrMaskViewToast).show("播放/暂停", 600);
                // When the controller is both playing and ready, the backend player is started
                // directly, the timer deadline cleared and the state set to 3. No toggle and no
                // PlayStateResult follow.
                if (player.isPlaying() && player.isReady()) {
                    player.timerDeadline = 0L;
                    player.player.start();
                    player.state = 3;
                    return;
                }

                int playState;
                if (player.isPlaying()) {
                    pausePlayback();
                    playState = 2; // 播放状态: 暂停
                } else {
                    startPlayback(0);
                    playState = 1; // 播放状态: 播放
                }

                Intent broadcastIntent = new Intent("PlayStateResult");
                broadcastIntent.putExtra("play_state", playState);
                getContext().sendBroadcast(broadcastIntent);
                return;
            } else if (action.equals("PlayRecordRExit")) {
                loopCount = 0;
            } else if (action.equals("PlayCtrolStop")) {
                if (player.isPlaying()) {
                    pausePlayback();
                    Intent broadcastIntent = new Intent("PlayStateResult");
                    broadcastIntent.putExtra("play_state", 2); // 播放状态: 暂停
                    getContext().sendBroadcast(broadcastIntent);
                }
            } else if (action.equals("PlayCtrolPrev")
                    || action.equals("PlayCtrolNext")) {

                // In selectedPlayMode 2, previous and next are turned into a seek broadcast of 5 s steps
                // by default, and this receiver handles that broadcast as well. In the other modes
                // they move between segments by repeatSequent, or by 1 when checkRepeatSpan is 0.
                if (selectedPlayMode == 2) {
                    int orientation = action.equals("PlayCtrolPrev") ? -1 : 1;
                    Intent broadcastIntent = new Intent("PlayCtrolSeek");
                    broadcastIntent.putExtra("intent_extra_seek_orientation", orientation);
                    getContext().sendBroadcast(broadcastIntent);
                    return;
                } else {
                    boolean prev = action.equals("PlayCtrolPrev");
                    int index = repeatSequent;
                    if (checkRepeatSpan == 0) {
                        index = 1;
                    }
                    moveSegment(HomeFragment.this, prev ? -1 : 1, prev ? -index : index);
                    updateLyric();
                }
            }

            // Stop and the segment-mode prev/next fall through to this gate as well.
            if (showVipTip()) {
                return;
            }

            if (action.equals("ActionSeekToTime")) {
                long seekTime = intent.getLongExtra("intent_extra_seek_time", -1L);
                // Only a positive seek time is used, so both 0 and the -1 default are ignored.
                // Outside album mode a seek is made only in selectedPlayMode 1, and it goes to the start
                // of the segment that contains the time.
                if (seekTime > 0) {
                    if (isAlbumMode()) {
                        player.seekTo((int) seekTime);
                    } else {
                        int seekTimeMs = (int) seekTime;
                        if (selectedPlayMode == 1) {
                            // ab repeat
                            int size = binding.waveView.getABSize();
                            int index = binding.waveView.findInsertIndex(seekTimeMs);
                            if (index >= 0 && index < size) {
                                segmentIndex = index;
                                WaveView.Segment segment = refreshSegment();
                                player.seekTo(segment.startTime);
                                TipToast.make(getActivity(), binding.ctrMaskViewToast).show(segmentIndex + 1 + " / " + size, 1000);
                                binding.ctrMaskViewSegInfo.setText(segmentIndex + 1 + " / " + size);
                            }
                        }
                    }
                }

                String posType = intent.getStringExtra("intent_extra_seek_pos");
                if (Objects.equals(posType, "segA")) {
                    player.seekTo(HomeFragment.this.repeatPosA);
                }
            }

            if (action.equals("ActionSetAB")) {
                int startA = intent.getIntExtra("intent_extra_set_aba", 0);
                // B defaults to duration when the extra is absent, and setRepeatPos clamps both
                // points.
                int endB = intent.getIntExtra("intent_extra_set_abb", duration);
                setRepeatPos(-1, startA);
                setRepeatPos(1, endB);
                player.seekTo(repeatPosA);

                int index = -1;
                // The first playModeTitles entry equal to the tab title gives the tab index to select;
                // when there is no match, the tab stays unchanged.
                for (int i = 0; i < playModeTitles.size(); i++) {
                    if (playModeTitles.get(i).equals("AB模式")) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    TabLayout tabLayout = binding.tlPlayMode;
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    tabLayout.selectTab(tab, true);
                }
            }

            // Works like ActionSetAB, but selects the bookmark tab, whose handler re-applies its
            // first bookmark.
            if (action.equals("ActionMarkSegAB")) {
                int startA = intent.getIntExtra("intent_extra_set_aba", 0);
                int endB = intent.getIntExtra("intent_extra_set_abb", duration);
                setRepeatPos(-1, startA);
                setRepeatPos(1, endB);
                player.seekTo(repeatPosA);

                int index = -1;
                for (int i = 0; i < playModeTitles.size(); i++) {
                    if (playModeTitles.get(i).equals("播放收藏")) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    TabLayout tabLayout = binding.tlPlayMode;
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    tabLayout.selectTab(tab, true);
                }
            }

            if (action.equals("PlayAlbumPrev")) {
                playPrevAlbum(HomeFragment.this);
            } else if (action.equals("PlayAlbumNext")) {
                playNextAlbum(true);
            } else if (action.equals("PlayBlink")) {
                if (showVipTip()) {
                    return;
                }
                // Seek-range mode starts only from the A-B tab, or when it is already active.
                if (selectedPlayMode == 2 || selectedPlayMode == 3) {
                    initSeekRange(HomeFragment.this);
                }
            } else if (action.equals("PlayResetBlink")) {
                if (selectedPlayMode == 3) {
                    cancelRepeat(HomeFragment.this);
                }
            }

            if (action.equals("PlayCtrolSeek")) {
                // 接收广播触发跳转
                int lastCheckSeekBack = settings.getInt("last_check_seek_back", 1);

                // An absent orientation counts as forward.
                int orientation = intent.getIntExtra("intent_extra_seek_orientation", 1);
                if (orientation == -1) {
                    // When "last_check_seek_back" is 1 and selectedPlayMode is 1, a backward seek goes to
                    // the segment start instead of stepping back by seekStepMs.
                    if (lastCheckSeekBack == 1 && selectedPlayMode == 1) {
                        seekTo(repeatPosA);
                        TipToast.make(getActivity(), binding.ctrMaskViewToast).show("后退到段开始处", 2000);
                    } else {
                        seekBy(HomeFragment.this, -seekStepMs);
                        TipToast.make(getActivity(), binding.ctrMaskViewToast).show("后退" + seekStepMs / 1000 + "秒", 2000);
                    }
                } else if (orientation == 1) {
                    seekBy(HomeFragment.this, seekStepMs);
                    TipToast.make(getActivity(), binding.ctrMaskViewToast).show("快进" + seekStepMs / 1000 + "秒", 2000);
                }

                settings.logEvent("seek time forward");
                updateLyric();
            } else if (action.equals("VolumeChangeCmd")) {
                int orientation = intent.getIntExtra("intent_extra_volume_orientation", 1);
                AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int nCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int nMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                ignoreVolumeEvent = 1;
                // Volume moves by a tenth of the maximum, truncated: with a maximum of 15 and
                // volume 7, up gives 8 and down gives 6. ignoreVolumeEvent stops
                // MediaVolumeReceiver from treating this change as a command.
                int volume =nCurVolume + orientation * nMaxVolume / 10;
                volume = volume >= 0 ? volume : 0;
                volume = volume <= nMaxVolume ? volume : nMaxVolume;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

                TipToast.make(getActivity(), binding.ctrMaskViewToast).show(String.format("音量 %d / %d", volume, nMaxVolume), 600);
            } else if (action.equals("RemoteCtlLyricMask")) {
                int visibility = binding.lyricMaskView.getVisibility();
                binding.lyricMaskView.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            } else if (action.equals("RemoteCtlFullScreen")) {
                // Full screen opens here only for audio files.
                boolean audio = AppUtil.isAudioFile(filePath);
                if (audio) {
                    openMainLandActivity(HomeFragment.this);
                }
            }

            // The segment editing below does not apply in the A-B tab.
            if (isAlbumMode()) {
                return;
            }

            if (action.equals("seek_segment_index")) {
                int seekTime = intent.getIntExtra("extra_play_segment_a_time", 0);
                // The segment under the given time becomes current; delta is passed as both
                // direction and step.
                int index = binding.waveView.findInsertIndex(seekTime);
                int delta = index - segmentIndex;
                if (delta != 0) {
                    moveSegment(HomeFragment.this, delta, delta);
                }
            } else if (action.equals("PlayCtrolExpand")) {
                // Moves the A edge with -1 and then the B edge with 2, as the segment menu's
                // expand action does.
                applySegmentRange(HomeFragment.this, -1, 0);
                applySegmentRange(HomeFragment.this, 2, 0);
            } else if (action.equals("PlayCtrolRemoveSeg")) {
                HomeFragment.advanceSegment(HomeFragment.this);
            } else if (action.equals("PlayCtrolMarkSeg")) {
                selectSegment(HomeFragment.this);
            }
        }
    }

    /**
     * Handles statistics updates, the periodic repeat check and the recording restart. The repeat
     * check is the core loop: it keeps playback inside the A-B range, inserts pauses, counts
     * passes and moves on to the next segment, bookmark or track. It then refreshes the progress
     * display.
     */
    public final class PlayerInfoReceiver extends BroadcastReceiver {
        @Override public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("PlayerInfoAction")) {
                int playTime = intent.getIntExtra("play_time", -1);
                int stopTime = intent.getIntExtra("stop_time", -1);
                if (playTime == -1 && stopTime == -1) {
                    // 两个都为 -1 时不处理
                    return;
                }
                if (player.isPlaying()) {
                    int curTime = player.getPosition();
                    // The position is saved on every statistics update while playing.
                    settings.putString("last_cur_pos",  curTime + "");
                }
                if (!hasFilePath()) return;

                SettingsStore.AlbumInfo2 albumInfo = settings.getAlbumInfo(filePath);
                int curTime = albumInfo.playSeconds;
                // duration here is this file's stored position seconds, not the field.
                int duration = albumInfo.positionSeconds;

                binding.playInfo.setText(Strings.values[6] + AppUtil.formatTime(curTime * 1000, 0) + Strings.values[7] + AppUtil.formatTime(duration * 1000, 0));
            } else if (action.equals("PlayerRepeatCheckAction")) {
                int curTime = player.getPosition();
                binding.waveView.setCurrentTime(curTime);
                binding.waveView.postInvalidate();
                // Only checks that carry 1 run the loop and the progress refresh; other checks
                // just move the waveform cursor.
                int intExtra = intent.getIntExtra("intent_extra_repeat_check", -1);
                if (intExtra != 1) {
                    return;
                }
                if (HomeFragment.this.abLoopEnabled && !player.isPaused()) {
                    int position = curTime;
                    boolean lastSegment = false;
                    int posA = repeatPosA;
                    int posB = repeatPosB;
                    // Segment-driven ranges are widened by bf_a before A and af_b after B, 200 ms
                    // each by default, and clamped to the file. A 10000 and B 15000 give 9800 to
                    // 15200.
                    if (repeatEnabled) {
                        int beforeA = settings.getInt("bf_a", 200);
                        if (beforeA > 0) {
                            int newPosA = posA - beforeA;
                            posA = newPosA >= 0 ? newPosA : 0;
                        }
                        int afterB = settings.getInt("af_b", 200);
                        if (afterB > 0) {
                            int newPosB = posB + afterB;
                            posB = newPosB <= duration ? newPosB : duration;
                        }
                        // 分段重复且当前处于最后一段
                        if (HomeFragment.this.segmentIndex == binding.waveView.getABSize() - 1) {
                            lastSegment = true;
                        }
                    }
                    // The end counts as reached 150 ms before the padded B, at 15050 in the
                    // example. In the last segment a position before A also counts, which covers
                    // playback that wrapped to the start.
                    if (position >= posB - 150 || (lastSegment && position < posA)) {
                        // loopCount 1 marks a recording pass: playback pauses at the end, rewinds
                        // to A and reports PlaySegRecordFinish.
                        if (loopCount == 1) {
                            pausePlayback();
                            loopCount = 0;
                            player.seekTo(posA);
                            Intent broadcastIntent = new Intent("PlaySegRecordFinish");
                            getContext().sendBroadcast(broadcastIntent);
                        } else {
                            int sleepMode;
                            // Outside the A-B tab pauses always apply; in it they follow
                            // last_sleep_when_ab.
                            if (isAlbumMode()) {
                                sleepMode = settings.getInt("last_sleep_when_ab", 0);
                            } else {
                                sleepMode = 1;
                            }
                            if (maxProgress >= 0 && abRepeatEnabled) {
                                // 按 ab 间距的百分比计算定时时长
                                int segSpan = repeatPosB - repeatPosA;
                                // In percent mode the timer comes from the range length: 4000 ms
                                // at 50 gives 2000.
                                player.timerDuration = segSpan * maxProgress / 100;
                            }

                            // A positive tickTimer result, with pausing allowed, pauses the
                            // backend and sets state 8. A result of 1 also shows the pause length,
                            // so 2000 reads as 2.0 seconds.
                            int ret = player.tickTimer();
                            if (ret > 0 && sleepMode == 1) {
                                int timeTick = sleepSpan;
                                if (abRepeatEnabled) {
                                    timeTick = (repeatPosB - repeatPosA) * maxProgress / 100;
                                }
                                player.player.pause();
                                player.state = 8;
                                if (ret == 1) {
                                    String str = String.format("间隔暂停%.1f秒", timeTick * 1.0f / 1000.0f);
                                    TipToast.make(getActivity(), binding.ctrMaskViewToast).show(str, timeTick);
                                    if (albumRepeatEnabled) {
                                        Intent broadcastIntent = new Intent("ShowMediaInfoAction");
                                        broadcastIntent.putExtra("seg_sleep_span", timeTick);
                                        getContext().sendBroadcast(broadcastIntent);
                                    }
                                }
                            } else {
                                // 当暂停时间差超过 300ms 才恢复播放
                                if (System.currentTimeMillis() - lastPauseTime > 300) {
                                    player.start();
                                }
                                if (HomeFragment.this.repeatEnabled) {
                                    // 循环当前段落 n 次后跳转到下一段
                                    playMode++;
                                    // Once playMode exceeds repeatCount, no seek is made here; the
                                    // block below moves to the next segment.
                                    if (playMode <= repeatCount) {
                                        player.seekTo(posA);
                                    }
                                } else {
                                    // In the A-B tab the range loops without counting. An in-order
                                    // album outside mode 3 moves to the next track after one pass.
                                    player.seekTo(posA);
                                    if (abRepeatMode == 2 && albumPlayMode == 1 && selectedPlayMode != 3) {
                                        playNextAlbum(false);
                                    }
                                }
                            }
                        }
                    } else if (player.isReady()) {
                        // 间隔暂停结束后继续播放
                        player.player.start();
                        player.state = 3;
                        player.resumeMark = -1;
                    }
                }

                if (repeatEnabled) {
                    if (albumMode) {
                        if (playMode > repeatCount) {
                            // After the last pass the next bookmark is applied. Past the last
                            // bookmark, an in-order album goes to the next track; otherwise the
                            // first bookmark starts again.
                            markedSegmentIndex++;
                            if (markedSegmentIndex >= segmentList.size()) {
                                markedSegmentIndex = 0;
                                if (abRepeatMode == 2 && albumPlayMode == 1) {
                                    playNextAlbum(false);
                                } else {
                                    playMode = 1;
                                    int pos = seekToSegmentStart();
                                    player.seekTo(pos);
                                }
                            } else {
                                playMode = 1;
                                int pos = seekToSegmentStart();
                                player.seekTo(pos);
                            }
                        }
                    } else {
                        boolean albumSwitched = false;
                        if (playMode > repeatCount) {
                            // Segments advance by repeatSequent. Past the end the index restarts
                            // at 0, and an in-order album goes to the next track instead of
                            // replaying.
                            segmentIndex += repeatSequent;
                            if (segmentIndex >= binding.waveView.getABSize()) {
                                segmentIndex = 0;
                                if (abRepeatMode == 2 && albumPlayMode == 1) {
                                    playNextAlbum(false);
                                    albumSwitched = true;
                                }
                            }
                            if (!albumSwitched) {
                                playMode = 1; // reset
                                int pos = refreshSegment().startTime;
                                // The seek lands bf_a before the new segment's start, matching the
                                // padding used by the end check.
                                int timeBeforeA = settings.getInt("bf_a", 200);
                                if (timeBeforeA > 0) {
                                    int newPosA = pos - timeBeforeA;
                                    pos = newPosA >= 0 ? newPosA : 0;
                                }
                                player.seekTo(pos);
                                // The pass count is rescaled for the new segment's length.
                                adjustRepeatRatio(repeatPosB - repeatPosA);
                                TipToast.make(getActivity(), binding.ctrMaskViewToast).show(segmentIndex + 1 + " / " + binding.waveView.getABSize(), 1000);
                                binding.ctrMaskViewSegInfo.setText(segmentIndex + 1 + " / " + binding.waveView.getABSize());
                            }
                        }
                        // 跳段重复时, 若当前位置落在段外, 跳到下一段的开始处
                        if (!albumSwitched && repeatSequent > 1) {
                            // A negative result is negated and used as a segment index. When that
                            // segment starts more than 2500 ms after the position, playback jumps
                            // to it.
                            int size = binding.waveView.findSegmentIndex(curTime, segmentIndex);
                            if (size < 0) {
                                WaveView.Segment segment = binding.waveView.getSegment(-size);
                                if (segment != null) {
                                    size = segment.startTime;
                                    if (size - curTime > 2500) {
                                        player.seekTo(size);
                                    }
                                }
                            }
                        }
                    }
                }
                updateProgressUi(HomeFragment.this);
            } else if (action.equals("ActionRestartRecord")) {
                // The recording dialog gets the current range length.
                new RecordDialog(getActivity(), repeatPosB - repeatPosA).show();
            }
        }
    }
	// endregion ======= AB点设定监听

	// region ========= 长按监听（含AB点 ±8000毫秒） =========
	public final class SegmentLongClickListener implements View.OnLongClickListener {
		/**
		 * Long presses apply larger or alternate actions. Every id except the reset button passes
		 * the showVipTip gate first. Only the A/B nudges, segment removal and merge reach the
		 * event log at the end; the other branches return true directly.
		 */
		public final boolean onLongClick(View view) {
			int id = view.getId();
			if (id != R.id.btn_reset_ab) {
				if (showVipTip())
					return true;
			}
			// This default event name is logged by the nudge branches.
			String event = "ab  long just";
			if (id == R.id.btn_ALeft || id == R.id.btn_ARight || id == R.id.btn_BLeft || id == R.id.btn_BRight) {
				if (view.getId() == R.id.btn_ALeft) {
					// A and B move by 8000 ms. setRepeatPos clamps to the file, so A at 3000 moved
					// left lands on 0.
					setRepeatPos(-1, repeatPosA - 8000);
				} else if (view.getId() == R.id.btn_ARight) {
					setRepeatPos(-1, repeatPosA + 8000);
				} else if (view.getId() == R.id.btn_BLeft) {
					setRepeatPos(1, repeatPosB - 8000);
				} else if (view.getId() == R.id.btn_BRight) {
					setRepeatPos(1, repeatPosB + 8000);
				}
				binding.waveView.postInvalidate();
			} else if (id == R.id.btn_blink_play) {
				cancelRepeat(HomeFragment.this);
				return true;
			} else if (id == R.id.btn_prev_seg) {
				if(albumMode) return true;
				// Prev and next jump a quarter of the segments at once, so 20 segments give a step
				// of 5. Bookmark mode ignores them.
				moveSegment(HomeFragment.this, -1, -binding.waveView.getABSize() / 4);
				return true;
			} else if (id == R.id.btn_next_seg) {
				if(albumMode) return true;
				moveSegment(HomeFragment.this, 1, binding.waveView.getABSize() / 4);
				return true;
			} else if (id == R.id.btn_mark_seg) {
				String text;
				if (albumMode) {
					// In bookmark mode, insertSegment is called with the current bookmark's own
					// range. With status 0, message 34 is shown and the list is reloaded.
					int start = segmentList.get(markedSegmentIndex).start;
					int end = segmentList.get(markedSegmentIndex).end;
					int ret = settings.insertSegment(filePath, start, end);
					if (ret == 0) {
						Toast.makeText(HomeFragment.this.getContext(), Strings.values[34], Toast.LENGTH_SHORT).show();
						// The list is reloaded after the insert. If it is empty, album mode is
						// left so that markedSegmentIndex never indexes an empty list.
						segmentList = settings.getAlbumEntries(filePath);
						if(segmentList.size() == 0){
							albumMode = false;
							updateBookmarkButton(0, -1);
							setupPlayModeTabs();
							return true;
						}
						playMode = 1;
						// markedSegmentIndex is clamped because the reloaded list may be shorter than
						// before.
						if (markedSegmentIndex >= segmentList.size()) {
							markedSegmentIndex = segmentList.size() - 1;
						}
						int front_seg;
						front_seg = seekToSegmentStart();
						player.seekTo(front_seg);
						return true;
					} else if (ret != -1) {
						return true;
					} else {
						text = Strings.values[36];
					}
				} else {
					// Outside bookmark mode, the current waveform segment is stored. Messages 35
					// and 36 cover an absent segment and status -1.
					WaveView.Segment segment = binding.waveView.getSegment(segmentIndex);
					if (segment != null) {
						int ret = settings.insertSegment(filePath, segment.startTime, segment.endTime);
						if (ret == 0) {
							text = Strings.values[34];
							segmentList = settings.getAlbumEntries(filePath);
							updateBookmarkButton((segment.startTime + segment.endTime) / 2, -1);
						} else if (ret != -1) {
							return true;
						} else {
							text = Strings.values[36];
						}
					} else {
						text = Strings.values[35];
					}
				}
				Toast.makeText(HomeFragment.this.getContext(), text, Toast.LENGTH_SHORT).show();
				return true;
			} else if (id == R.id.btn_seg_ALeft) {
				// Edge moves on a long press pass 1000 instead of 0.
				applySegmentRange(HomeFragment.this, -1, 1000);
				return true;
			} else if (id == R.id.btn_seg_ARight) {
				applySegmentRange(HomeFragment.this, 1, 1000);
				return true;
			} else if (id == R.id.btn_seg_BLeft) {
				applySegmentRange(HomeFragment.this, 2 * -1, 1000);
				return true;
			} else if (id == R.id.btn_seg_BRight) {
				applySegmentRange(HomeFragment.this, 2 * 1, 1000);
				return true;
			} else if (id == R.id.btn_segMore) {
				applySegmentRange(HomeFragment.this, -1, 0);
				applySegmentRange(HomeFragment.this, 2, 0);
				return true;
			} else {
				TipToast tip;
				StringBuilder sb;
				String label;
				if (id == R.id.btn_seekBack || id == R.id.btn_seekBack2) {
					// Long seeks move a tenth of the file: a 600000 ms file moves 60000 ms, shown
					// as 60 seconds.
					seekBy(HomeFragment.this, duration / -10);
					tip = TipToast.make(HomeFragment.this.getActivity(), HomeFragment.this.binding.ctrMaskViewToast);
					sb = new StringBuilder();
					label = "后退";
					tip.show(sb.append(label).append(duration / 10 / 1000).append("秒").toString(), 2000);
					return true;
				} else if (id == R.id.btn_seekForward || id == R.id.btn_seekForward2) {
					seekBy(HomeFragment.this, duration / 10);
					tip = TipToast.make(HomeFragment.this.getActivity(), HomeFragment.this.binding.ctrMaskViewToast);
					sb = new StringBuilder();
					label = "快进";
					tip.show(sb.append(label).append(duration / 10 / 1000).append("秒").toString(), 2000);
					return true;
				} else if (id == R.id.btn_removeDot) {
					advanceSegment(HomeFragment.this);
					event = "seg remove";
				} else if (id == R.id.btn_mergeDot) {
					String text;
					HomeFragment fragment = HomeFragment.this;
					int targetIndex;
					int pos = fragment.player.getPosition();
					targetIndex = fragment.segmentIndex;
					// Merge uses the segment under the play position when segments are joined,
					// like removal and splitting.
					if(fragment.repeatSequent>1){
						targetIndex = fragment.binding.waveView.findInsertIndex(pos);
					}
					if (fragment.binding.waveView.mergeSegment(targetIndex)) {
						text = Strings.values[13];
						fragment.playMode = 1;
						fragment.refreshSegment();
					} else {
						text = Strings.values[14];
					}
					Toast.makeText(fragment.getContext(), text, Toast.LENGTH_SHORT).show();
					event = "seg merge";
				} else if (id == R.id.btn_show_album) {
					if (albumList != null && albumList.size() > 0) {
						Intent intent = new Intent();
						intent.putExtra("AlbumName", albumName);
						intent.setClass(HomeFragment.this.getContext(), AlbumDetailActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getContext(), "打开合集失败", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (id == R.id.btn_part_more) {
					// findNeighbor with 1 looks up the stored part after the current range.
					SettingsStore.RecentFileInfo info = settings.findNeighbor(filePath, repeatPosA, repeatPosB, 1);
					if (info != null) {
						setRepeatPos(-1, info.start);
						setRepeatPos(1, info.end);
						player.seekTo(repeatPosA);
						Toast.makeText(getContext(), "跳转到下一段", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "没有段", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (id == R.id.btn_reset_ab) {
					setRepeatPos(0, -1);
					Toast.makeText(getContext(), "重置成功", Toast.LENGTH_SHORT).show();
					return true;
				} else {
					int trackDuration;
					int boundary;
					HomeFragment fragment;
					if (id != R.id.btn_left_shift) {
						if (id != R.id.btn_right_shift) {
							return true;
						}
						// Right shift slides the range by its own length. A becomes the old B, and
						// B moves as far, capped at duration: duration 100000, A 10000 and B 20000
						// give 20000 to 30000. Nothing moves when B is already at the end or the
						// range covers more than 80% of the file.
						fragment = HomeFragment.this;
						boundary = fragment.repeatPosB;
						trackDuration = fragment.duration;
						if (boundary >= trackDuration) {
							return true;
						}
						int windowLength = boundary - fragment.repeatPosA;
						if ((windowLength * 1.0f) / (trackDuration + 1) > 0.8d) {
							Toast.makeText(fragment.getContext(), "没必要移动了", Toast.LENGTH_SHORT).show();
							return true;
						}
						fragment.repeatPosA = boundary;
						int newEnd = windowLength + boundary;
						fragment.repeatPosB = newEnd;
						if (newEnd > trackDuration) {
							fragment.repeatPosB = trackDuration;
						}
						fragment.setRepeatPos(-1, boundary);
						fragment.setRepeatPos(1, fragment.repeatPosB);
						fragment.player.seekTo(fragment.repeatPosA);
						Toast.makeText(HomeFragment.this.getContext(), "右移成功", Toast.LENGTH_SHORT).show();
						return true;
					}
					// Left shift mirrors it: the range ends at the old A and starts one length
					// earlier, not below 0. Unlike right shift, it does not seek.
					fragment = HomeFragment.this;
					boundary = fragment.repeatPosA;
					if (boundary <= 0) {
						return true;
					}
					int windowLength = fragment.repeatPosB - boundary;
					if ((windowLength * 1.0f) / (fragment.duration + 1) > 0.8d) {
						Toast.makeText(fragment.getContext(), "没必要移动了", Toast.LENGTH_SHORT).show();
						return true;
					}
					fragment.repeatPosB = boundary;
					int newStart = boundary - windowLength;
					fragment.repeatPosA = newStart;
					if (newStart < 0) {
						fragment.repeatPosA = 0;
					}
					fragment.setRepeatPos(-1, fragment.repeatPosA);
					fragment.setRepeatPos(1, fragment.repeatPosB);
					Toast.makeText(HomeFragment.this.getContext(), "左移成功", Toast.LENGTH_SHORT).show();
					return true;
				}
			}
			HomeFragment.this.settings.logEvent(event);
			return true;
		}
	}
	// endregion ======= 复读长按监听

	public final class InfoLongClickListener implements View.OnLongClickListener {
		/**
		 * Long presses toggle displays. The title switches between file name and full path. The
		 * info line switches between this file's statistics and the totals over all files. The
		 * pass count switches between 9999 and defaultRepeat. Only the first two return true.
		 */
		public final boolean onLongClick(View view) {
			if (view.getId() == R.id.textInfo) {
				if (HomeFragment.this.filePath != null && HomeFragment.this.filePath.length() > 0) {
					if (HomeFragment.this.titleView.getText().equals(new File(HomeFragment.this.filePath).getName())) {
						HomeFragment.this.titleView.setText(HomeFragment.this.filePath);
					} else {
						HomeFragment.this.titleView.setText(new File(HomeFragment.this.filePath).getName());
					}
				}
				return true;
			} else if (view.getId() == R.id.playInfo) {
				long b = 0, c = 0;
				// The current text's prefix, message 6, tells which form is showing.
				if (HomeFragment.this.binding.playInfo.getText().toString().startsWith(Strings.values[6])) {
					HashMap<String, SettingsStore.AlbumInfo2> infos = HomeFragment.this.settings.getAlbumStats();
					if (infos == null) return true;
					for (String key : infos.keySet()) {
						if (key == null) continue;
						SettingsStore.AlbumInfo2 token = HomeFragment.this.settings.getAlbumInfo(key);
						b += token.playSeconds;
						c += token.positionSeconds;
					}

					HomeFragment.this.binding.playInfo.setText(Strings.values[8] + AppUtil.formatTime(b * 1000, 0) + Strings.values[9] + AppUtil.formatTime(c * 1000, 0));
				} else {
					SettingsStore.AlbumInfo2 token = HomeFragment.this.settings.getAlbumInfo(HomeFragment.this.filePath);
					HomeFragment.this.binding.playInfo.setText(Strings.values[6] + AppUtil.formatTime((long) token.playSeconds * 1000L, 0)
							+ Strings.values[7] + AppUtil.formatTime((long) token.positionSeconds * 1000L, 0));
				}
				return true;
			} else if (view.getId() == R.id.textRepeatInfo) {
				// A second long press restores defaultRepeat.
				if (HomeFragment.this.repeatCount >= 9999) {
					HomeFragment.this.repeatCount = HomeFragment.this.defaultRepeat;
				} else {
					HomeFragment.this.repeatCount = 9999;
				}
			}
			return false;
		}
	}

	// region ========= 文件列表广播逻辑 =========
	public final class FileListReceiver extends BroadcastReceiver {
		
		/**
		 * Plays a file chosen in a file list or album; fileFrom 2 with the file already open is
		 * ignored. An album name switches to album mode and takes the file at play_album_index. An
		 * empty album falls back to file mode and plays file_path. fileFrom is passed on as
		 * restartPlaying, so playback starts automatically.
		 */
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("FileListAction")) {
				int fileFrom = intent.getIntExtra("file_from", 1);
				String listPath = intent.getStringExtra("file_path");

				// 同一个文件则跳过
				if (fileFrom == 2) {
					if (Objects.equals(filePath, listPath)) {
						return;
					}
				}
				
				String aname = intent.getStringExtra("play_album");
				if (aname != null && aname.length() > 0){ 
					// abRepeatMode follows the broadcast: 2 when it names an album, 1 otherwise.
					abRepeatMode = 2;
					albumList = settings.getAlbumFiles(aname);
					if(albumList == null || albumList.size() == 0){
						Toast.makeText(context, "合集播放失败", Toast.LENGTH_SHORT).show();
						abRepeatMode = 1;
					}else{
						//应用当前
						albumName = aname;
						int playIdx = intent.getIntExtra("play_album_index", 0);
						// play_album_index must be inside the album list.
						listPath = albumList.get(playIdx);
						albumIndex = playIdx;
					}
				}else{
					abRepeatMode = 1;
				}
				
				// 容错
				if (listPath == null) return;
				if (listPath.length() == 0) return;
				
				try {
					playFile(listPath, fileFrom);
				} catch (IOException e) {e.printStackTrace();}
			} else {
				if (action.equals("RecvScanFile")) {
					int scanFile = intent.getIntExtra("intent_extra_scan_file", 0);
					if (scanFile == 1) {
						Objects.requireNonNull(HomeFragment.this);
					}
				}
			}
		}
	}
	// endregion ======= 文件列表广播逻辑

	// region ========= 按键监听逻辑 =========
	public static class MyMediaButtonReceiver extends BroadcastReceiver{
		/**
		 * Static receiver with the same key mapping as the media session callback, acting only on
		 * key release. Play and pause send PlayCtrolPlay when last_bluetooth_control is 1;
		 * previous and next always send their commands.
		 */
		public final void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			int bluetoothControl = SettingsStore.getInstance().getInt("last_bluetooth_control", 1);
			if(Intent.ACTION_MEDIA_BUTTON.equals(action)) {
				KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if(keyEvent == null) return;
				Log.d("123456", "media event: " + keyEvent);
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE && keyEvent.getAction() == KeyEvent.ACTION_UP) {
					if (bluetoothControl != 1) return;
					ctx.sendBroadcast(new Intent("PlayCtrolPlay"));
				} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY && keyEvent.getAction() == KeyEvent.ACTION_UP) {
					if (bluetoothControl != 1) return;
					ctx.sendBroadcast(new Intent("PlayCtrolPlay"));
				} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS && keyEvent.getAction() == KeyEvent.ACTION_UP) {
					ctx.sendBroadcast(new Intent("PlayCtrolPrev"));
				} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT && keyEvent.getAction() == KeyEvent.ACTION_UP) {
					ctx.sendBroadcast(new Intent("PlayCtrolNext"));
				}
			}
		}
	}
	// endregion =======



	
	// region ========= 耳机/来电监听逻辑 =========
	public final class HeadsetPhoneReceiver extends BroadcastReceiver {
		/**
		 * Pauses playback, only while playing, in three cases: a Bluetooth headset disconnects,
		 * the phone starts ringing, or a wired headset is unplugged (HEADSET_PLUG state 0). Other
		 * states have no effect.
		 */
		public final void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
				BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED && HomeFragment.this.player.isPlaying()) {
					HomeFragment.this.pausePlayback();
				}
				int state = mAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
			} else if (!"android.intent.action.HEADSET_PLUG".equals(action)) {
				if ("android.intent.action.PHONE_STATE".equals(action)) {
					String stateExtra = intent.getStringExtra("state");
					if (stateExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
						if (!HomeFragment.this.player.isPlaying()) {
							return;
						}
						HomeFragment.this.pausePlayback();
					} else if (stateExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
						PlayerController playerController = HomeFragment.this.player;
					} else {
						stateExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK);
					}
				}
			} else if (!intent.hasExtra("state") || intent.getIntExtra("state", 0) != 0) {
				intent.getIntExtra("state", 0);
			} else if (HomeFragment.this.player.isPlaying()) {
				HomeFragment.this.pausePlayback();
			}
		}
	}

    /**
     * While dragging, only the time label and the waveform cursor follow; the seek happens on
     * release. In the sentence modes the release also moves to the segment under the new position,
     * using the index difference as both direction and step.
     */
    public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            // Only user drags on the main seek bar update the label; setProgress calls from code
            // are ignored here.
            if (seekBar.getId() == R.id.seekBar && z) {
                binding.textTimeStart.setText(AppUtil.formatTime(i, 1));
                binding.waveView.setCurrentTime(i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            int i = seekBar.getProgress();
            if (seekBar.getId() == R.id.seekBar) {
                player.seekToMillis(i);
            }
            if (HomeFragment.this.selectedPlayMode == 1) {

                int findInsertIndex = binding.waveView.findInsertIndex(i) - segmentIndex;
                if (findInsertIndex != 0) {
                    HomeFragment.moveSegment(HomeFragment.this, findInsertIndex, findInsertIndex);
                }
            }
        }
    }

    /**
     * Opens the recording dialog for the current range length when RECORD_AUDIO is granted.
     * Otherwise a dialog explains the need, and its confirm button requests the permission.
     * Granting opens the recorder, a permanent denial opens the app settings, and a normal denial
     * shows a message.
     */
    public final class RecordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.logEvent("click_record", "");
            if (!PermissionHelper.hasPermissions(getActivity(), Arrays.asList(new String[]{"android.permission.RECORD_AUDIO"}))) {
                Toast.makeText(getActivity(), "录音需要您的录音权限", Toast.LENGTH_LONG).show();
                BaseDialog userQuit = new BaseDialog(getActivity(), R.layout.vip_tip_toast, 30 * 10, 18 * 10, true);
                TextView msg = userQuit.findViewById(R.id.ToastContent);
                if (msg != null) {
                    msg.setText("提示");
                }
                msg = (TextView) userQuit.findViewById(R.id.ToastContentSub);
                if (msg != null) {
                    msg.setText("录音需要您的录音权限");
                }
                msg = (TextView) userQuit.findViewById(R.id.toast_ok);
                if (msg != null) {
                    msg.setText("提升权限");
                }
                userQuit.bindClickActions(R.id.toast_ok, new BaseDialog.DialogActionCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm()
                    {   androidx.fragment.app.FragmentActivity context = getActivity();
                        PermissionHelper helper = new PermissionHelper(context);
                        helper.add("android.permission.RECORD_AUDIO");
                        helper.request(new PermissionCallback()
                        {
                            @Override
                            public void onGranted(boolean allGranted)
                            {
                                RecordDialog recordDialog = new RecordDialog(HomeFragment.this.getActivity(), repeatPosB - repeatPosA);
                                recordDialog.show();
                            }
                            @Override
                            public void onDenied(List<String> denied, boolean permanentlyDenied)
                            {
                                if (permanentlyDenied)
                                {
                                    // 引导用户去设置页手动开启
                                    Toast.makeText(getContext(), "被永久拒绝授权，请手动授予录音权限", Toast.LENGTH_SHORT).show();
                                    PermissionHelper.openSettings(getContext(), denied);
                                }
                                else
                                {
                                    Toast.makeText(getContext(), "获取录音权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        userQuit.dismissed = true;
                    }
                });
                userQuit.bindClickActions(R.id.toast_quit, new DialogDismissCallback(userQuit));
                userQuit.show();
            }
            else {
                RecordDialog recordDialog = new RecordDialog(HomeFragment.this.getActivity(), repeatPosB - repeatPosA);
                recordDialog.show();
            }
        }
    }

    /**
     * Checked hides all control areas. Unchecked brings back the A-B area in the A-B tab, and the
     * two sentence areas otherwise.
     */
    public final class HideAbPanelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.switch_hide_ab_panel) {
                if (binding.switchHideAbPanel.isChecked()) {
                    binding.areaAutoPlay.setVisibility(View.GONE);
                    binding.areaAutoPlay2.setVisibility(View.GONE);
                    binding.areaCommonPlay.setVisibility(View.GONE);
                } else {
                    if (isAlbumMode()) {
                        binding.areaCommonPlay.setVisibility(View.VISIBLE);
                        binding.areaAutoPlay.setVisibility(View.INVISIBLE);
                        binding.areaAutoPlay2.setVisibility(View.INVISIBLE);
                    } else {
                        binding.areaAutoPlay.setVisibility(View.VISIBLE);
                        binding.areaAutoPlay2.setVisibility(View.VISIBLE);
                        binding.areaCommonPlay.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Menu for the file's stored parts. Menu positions follow the order the items are added: 0
     * saves the current range, 1 and 2 jump to the previous or next part, and 3 opens the part
     * list. Each choice is logged and then passes the showVipTip gate.
     */
    public final class PartMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_part_more) {
                // 初始化菜单项列表
                MenuPopup   popup = new MenuPopup(HomeFragment.this.getActivity(), null);
                ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new MenuAdapter.MenuItem("保存该段", "save", R.mipmap.icon_save));
                menuItems.add(new MenuAdapter.MenuItem("上一段", "prev", R.mipmap.ab_left));
                menuItems.add(new MenuAdapter.MenuItem("下一段", "next", R.mipmap.ab_right));
                menuItems.add(new MenuAdapter.MenuItem("段列表", "detail", R.mipmap.icon_list));
                popup.listener = new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemClick(int position)
                    {
                        MenuAdapter.MenuItem item = popup.getItem(position);
                        if (item != null) {
                            Analytics.logEvent("menu", "part_play_menu cmd: " + item.tag);
                        }
                        if (showVipTip())
                            return ;
                        
                        if (position == 2 || position == 1)
                        {
                            int dir = position == 2?1:-1;
                            SettingsStore.RecentFileInfo info = settings.findNeighbor(filePath, repeatPosA, repeatPosB, dir);
                            if (info != null) {
                                setRepeatPos(-1, info.start);
                                setRepeatPos(1, info.end);
                                player.seekTo(repeatPosA);
                            } else {
                                Toast.makeText(getContext(), "没有段", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 0) {
                            // addPart reports false for a range it does not take, which the toast
                            // describes as a possible duplicate.
                            boolean res = settings.addPart(filePath, repeatPosA, repeatPosB);
                            Toast.makeText(getContext(), res ? "加入成功" : "可能重复,加入失败",
                                    Toast.LENGTH_SHORT).show();
                        } else if ( position == 3) {
                            Dialog partDlg = new BaseDialog(getActivity(), R.layout.part_seg_dlg, 32*10, 35*10, false);
                            RecyclerView rv = partDlg.findViewById(R.id.rv_part_list);
                            PartListAdapter adapter = new PartListAdapter(getContext(), filePath,1);
                            rv.setLayoutManager(new LinearLayoutManager(getContext()));
                            rv.setAdapter(adapter);
                            adapter.listener = new PartListAdapter.PartListActionListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Tapping a part applies it as the range, seeks to A and marks
                                    // the row selected.
                                    setRepeatPos(-1, adapter.getItem(position).start);
                                    setRepeatPos(1, adapter.getItem(position).end);
                                    player.seekTo(repeatPosA);

                                    adapter.select(position);
                                    adapter.notifyItemChanged(position);
                                }
                                @Override
                                public void onItemMoreClick(View v, int itemPosition) {
                                    MenuPopup popup = new MenuPopup(getActivity(), null);
                                    ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
                                    menuItems.add(new MenuAdapter.MenuItem("标注", "mark", 0));
                                    menuItems.add(new MenuAdapter.MenuItem("删除", "remove", 0));
                                    popup.setItems(menuItems);
                                    popup.setSize(80.0f, menuItems.size()*45.5f);
                                    popup.listener = new MenuPopup.MenuItemListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            MenuAdapter.MenuItem item = popup.getItem(position);
                                            String tag = "";
                                            if (item != null) {
                                                tag = item.tag;
                                            }
                                            // mark asks the adapter to mark the row. remove
                                            // deletes the stored part first, and deletes the row
                                            // only when that succeeds.
                                            if (tag == "mark") {
                                                adapter.markItem(itemPosition);
                                            } else if (tag == "remove"){
                                                PartListAdapter.PartItem it = adapter.getItem(itemPosition);
                                                if (it != null) {
                                                    SettingsStore.RecentFileInfo  info = settings.removePart(filePath, it.start, it.end);
                                                    if (info != null) {
                                                        // Removing the selected part moves the range to what
                                                        // removePart returns, unless both of its ends are 0.
                                                        if (it.selected == 1) {
                                                            if (info.start + info.end > 0) {
                                                                setRepeatPos(-1, info.start);
                                                                setRepeatPos(1, info.end);
                                                                player.seekTo(repeatPosA);
                                                            }
                                                        }
                                                        adapter.removeItem(itemPosition);
                                                    }
                                                    Toast.makeText(getContext(), info != null ? "移除成功" : "移除失败",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                return;
                                            }
                                            popup.dismiss();
                                        }

                                        @Override
                                        public void onItemLongClick(int position) {

                                        }
                                    };
                                    // The popup is 40 units high per item, capped at 15 items,
                                    // plus 10. Rows from position 4 onward open it centred instead
                                    // of as a drop-down.
                                    int h = menuItems.size()*40;
                                    if (menuItems.size() > 15) {
                                        h = 15*40;
                                    }
                                    h += 10;
                                    popup.setSize(80.0f, h);
                                    if (itemPosition >= 4) {
                                        popup.showAtLocation(v,  Gravity.CENTER, 0, 0);
                                    } else {
                                        popup.showAsDropDown(v);
                                    }
                                }

                                @Override
                                public void onDataChanged() {

                                }
                            };

                            // The list marks the part whose range equals the current A-B points
                            // and scrolls to it. settings.load refreshes partsMap before the
                            // lookup.
                            ArrayList<SettingsStore.RecentFileInfo> list = settings.getParts(filePath);
                            if (list != null && list.size() > 0)
                            {
                                int i = -1;
                                settings.load();
                                SettingsStore.PartSet partSet = settings.partsMap.get(filePath);
                                if (partSet != null) {
                                    i = partSet.indexOf(repeatPosA, repeatPosB);
                                }
                                for (int k=0; k < list.size(); k++)
                                {
                                    int sel = 0;
                                    if (k == i) sel = 1;

                                    PartListAdapter.PartItem partItem = new PartListAdapter.PartItem(k, list.get(k).start, list.get(k).end, sel, list.get(k).name);
                                    adapter.addItem(partItem);
                                }
                                if (i >=0) {
                                    rv.scrollToPosition(i);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            partDlg.show();
                        }

                        popup.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int position) {

                    }
                };
                popup.setItems(menuItems);
                popup.setSize(180.0f,menuItems.size()*45.5f);
                popup.showAsDropDown(view);
            }
        }
    }

    /**
     * Handles taps on the segment buttons. Prev and next work without the showVipTip gate, and
     * every other button passes it. After any action the waveform is redrawn.
     */
    public final class SegmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int vId = view.getId();
            if (vId == R.id.btn_prev_seg || vId == R.id.btn_next_seg) {
                int i = repeatSequent;
                if (checkRepeatSpan == 0)
                    i = 1;
                moveSegment(HomeFragment.this, vId == R.id.btn_prev_seg ? -1 : 1, vId == R.id.btn_prev_seg ? -i : i);
                settings.logEvent("seg_prev_next " + (vId == R.id.btn_prev_seg ? -1 : 1));
                updateLyric();
                // Prev and next spin the button icon in opposite directions.
                Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), vId == R.id.btn_prev_seg ? R.anim.rotate_anim_once2 : R.anim.rotate_anim_once);
                if (loadAnimation != null) {
                    ((ImageView) view.findViewById(R.id.imgTextBt)).startAnimation(loadAnimation);
                }
            } else if (showVipTip()) {
                return;
            }
            // Edge moves pass -1/1 for the A edge and -2/2 for the B edge, with 0 for a tap.
            if (vId == R.id.btn_seg_ALeft) {
                applySegmentRange(HomeFragment.this, -1, 0);
                settings.logEvent("move_dot a_left");
            } else if (vId == R.id.btn_seg_ARight) {
                applySegmentRange(HomeFragment.this, 1, 0);
                settings.logEvent("move_dot a_right");
            } else if (vId == R.id.btn_seg_BLeft) {
                applySegmentRange(HomeFragment.this, -2, 0);
                settings.logEvent("move_dot b_left");
            } else if (vId == R.id.btn_seg_BRight) {
                applySegmentRange(HomeFragment.this, 2, 0);
                settings.logEvent("move_dot b_right");
            } else if (vId == R.id.btn_insertDot) {
                int insertPos = player.getPosition();
                // Splitting happens at the play position, in the segment under it when segments
                // are joined.
                int splitIndex = HomeFragment.this.repeatSequent > 1 ? HomeFragment.this.binding.waveView.findInsertIndex(insertPos) : HomeFragment.this.segmentIndex;
                if (HomeFragment.this.binding.waveView.splitSegment(splitIndex, insertPos)) {
                    HomeFragment.this.playMode = 1;
                    HomeFragment.this.refreshSegment();

                    Toast.makeText(getContext(), "分割成功", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getContext(), Strings.values[12], Toast.LENGTH_SHORT).show();
                settings.logEvent("seg cut");
            } else if (vId == R.id.btn_addDot) {
                int insertPos = player.getPosition();
                String str;
                // addSegment inserts a segment at the play position. Success re-applies the
                // current segment and shows message 15; failure shows message 16.
                if (binding.waveView.addSegment(insertPos)) {
                    HomeFragment.this.refreshSegment();
                    str = Strings.values[15];
                } else {
                    str = Strings.values[16];
                }
                Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                settings.logEvent("seg add");
            } else if (vId == R.id.btn_mark_seg) {
                HomeFragment.selectSegment(HomeFragment.this);
                settings.logEvent("seg mark");
            }
            HomeFragment.this.binding.waveView.postInvalidate();
        }
    }

    /**
     * Changes the waveform scale factor by 0.2 per tap, within 0.2 to 3. At a limit the factor is
     * clamped and the method returns without redrawing. Otherwise the waveform's pixel time
     * becomes its base value times the factor, for example 1.4 times the base.
     */
    public final class ZoomClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int id = v.getId();

            if (id == R.id.btn_zoom_in) {
                if ((playbackSpeed += 0.2f) > 3) {
                    playbackSpeed = 3;
                    return;
                }
            } else if (id == R.id.btn_zoom_out) {
                if ((playbackSpeed -= 0.2f) < 0.2) {
                    playbackSpeed = 0.2f;
                    return;
                }
            }

            TimelineView timeline = binding.waveView;
            timeline.setPxTime((long) ((float) timeline.getBasePxTime() * playbackSpeed));
            binding.waveView.postInvalidate();
        }
    }

    /**
     * The waveform settings popup is created and wired once, then reused; its first wave option
     * turns scaled levels on. The subtitle expand button opens LyricModeActivity with the same
     * file, segment and play-state extras as the landscape screen.
     */
    public final class SettingsClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int id = v.getId();

            if (id == R.id.btn_setting_wave) {
                if (waveSettingPopup == null) {
                    HomeFragment.this.waveSettingPopup = new WaveSettingPopup(getActivity());
                    ZoomClickListener mListener = new ZoomClickListener();

                    View dlgView = HomeFragment.this.waveSettingPopup.contentView;
                    View btnZoomIn = dlgView.findViewById(R.id.btn_zoom_in);
                    View btnZoomOut = dlgView.findViewById(R.id.btn_zoom_out);
                    btnZoomIn.setOnClickListener(mListener);
                    btnZoomOut.setOnClickListener(mListener);

                    HomeFragment.this.waveSettingPopup.bindWaveButtons(new WaveSettingPopup.WaveActionListener() {
                        @Override
                        public void onWaveSelected(int index) {
                            HomeFragment.this.binding.waveView.setUseScaledLevels(index == 0);
                        }
                    });

                }

                // The popup is shown full width (-1) and 320 high each time.
                waveSettingPopup.setSize(-1, 320);
                waveSettingPopup.showDimmed();

            } else if (id == R.id.btn_lyric_expand) {
                Intent intent = new Intent();
                intent.setClass(getContext(), LyricModeActivity.class);

                intent.putExtra("file_path", filePath);
                intent.putExtra("extra_play_segment_index", segmentIndex);
                // The start time extra is A while a segment drives the range, and the play
                // position otherwise.
                int position = HomeFragment.this.repeatEnabled ?
                        HomeFragment.this.repeatPosA : player.getPosition();
                intent.putExtra("extra_play_segment_a_time", position);

                intent.putExtra("play_state", HomeFragment.this.player.isPlaying() ? 1 : 2);
                intent.putExtra("lyric_line_state", lyricLineState);

                startActivity(intent);

            }
        }
    }

    /**
     * Handles play/pause, the four seek buttons and the album menu.
     */
    public final class PlayControlClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int id = view.getId();

            // Without a loaded file, both buttons only show a message.
            if (id == R.id.btn_play || id == R.id.btn_pause) {
                if (filePath == null) {
                    Toast.makeText(getContext(), "请先加载一个文件", Toast.LENGTH_LONG).show();
                    return;
                }

                // A tap on the pause button while the controller is ready restarts the backend
                // directly; otherwise the button toggles playback.
                if (id == R.id.btn_pause && player.isReady()) {
                    // resume the paused player directly
                    player.timerDeadline = 0L;
                    player.player.start();
                    player.state = 3;
                } else {
                    if (!player.isPlaying()) {
                        startPlayback(0);
                    } else {
                        pausePlayback();
                    }

                }
            } else if (id == R.id.btn_seekBack || id == R.id.btn_seekBack2) {
                // Back jumps to the segment start only when the saved setting is 1 (the default)
                // and selectedPlayMode is 1; otherwise it steps back by seekStepMs.
                if (settings.getInt("last_check_seek_back", 1) == 1 && selectedPlayMode == 1) {
                    seekTo(HomeFragment.this.repeatPosA);
                    TipToast.make(getActivity(), binding.tvAppTip).show("后退到段开始处", 2000);

                } else {
                    HomeFragment.seekBy(HomeFragment.this, -HomeFragment.this.seekStepMs);

                    String msg = "后退" + seekStepMs / 1000 + "秒";
                    TipToast.make(getActivity(), binding.tvAppTip).show(msg, 2000);
                }

                settings.logEvent("seek time back");
                // After the seek, the subtitle and progress displays are refreshed at once.
                updateLyric();
                HomeFragment.updateProgressUi(HomeFragment.this);

            } else if (id == R.id.btn_seekForward || id == R.id.btn_seekForward2) {
                HomeFragment.seekBy(HomeFragment.this, HomeFragment.this.seekStepMs);

                String msg = "快进" + seekStepMs / 1000 + "秒";
                TipToast.make(getActivity(), binding.tvAppTip).show(msg, 2000);

                settings.logEvent("seek time forward");
                updateLyric();
                HomeFragment.updateProgressUi(HomeFragment.this);

            } else if (id == R.id.btn_show_album) {
                MenuPopup menu = new MenuPopup(getActivity(), null);

                ArrayList<MenuAdapter.MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();
                items.add(new MenuAdapter.MenuItem("详情 [" + albumName + "]", "detail", 0));
                items.add(new MenuAdapter.MenuItem("上一首", "prev", 0));
                items.add(new MenuAdapter.MenuItem("下一首", "next", 0));
                items.add(new MenuAdapter.MenuItem("播放设置", "play_setting", 0));

                menu.listener = new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemClick(int index) {
                        MenuAdapter.MenuItem item = menu.getItem(index);
                        if(item != null) {
                            Analytics.logEvent("menu", "album_menu cmd: " + item.tag);
                        }

                        // Album menu positions follow the order the items were added: 0 details, 1
                        // previous, 2 next, 3 play settings.
                        if (index == 0) {
                            if (albumList == null || albumList.size() <= 0) {
                                Toast.makeText(HomeFragment.this.getContext(), "打开合集失败", Toast.LENGTH_SHORT).show();

                            } else  {
                                Intent intent = new Intent();
                                intent.putExtra("AlbumName", albumName);
                                intent.setClass(HomeFragment.this.getContext(), AlbumDetailActivity.class);
                                startActivity(intent);
                            }

                        } else if (index == 1) {
                            HomeFragment.playPrevAlbum(HomeFragment.this);

                        } else if (index == 2) {
                            playNextAlbum(true);

                        } else if (index == 3) {
                            final BaseDialog dlg = new BaseDialog(getActivity(),
                                    R.layout.album_play_setting_dialog, 300, 240, true);

                            SeekBarWithText mRepeatedCntSeek = dlg.findViewById(R.id.seekBarAlbumRepeatCnt);
                            TextView repeatNumLabel = dlg.findViewById(R.id.tv_repeat_num);
                            TextView repeatValLabel = dlg.findViewById(R.id.tv_repeat_val);
                            TextView playCycleInfo = (TextView) ((ActionBarEx) rootLayout.findViewById(R.id.main_abc)).findViewById(R.id.playCycleInfo);

                            mRepeatedCntSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    repeatValLabel.setText("" + seekBar.getProgress());
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    int progress = seekBar.getProgress();
                                    repeatValLabel.setText("" + progress);
                                    // The album pass count is saved and shown on the action bar
                                    // only when the drag ends.
                                    settings.putString("album_repeat_cnt", "" + progress);

                                    String info = String.format("顺序播放[%d]", progress);
                                    playCycleInfo.setText(info);
                                }

                            });

                            // repeatCnt is read once when the dialog opens, and switching back to
                            // in-order play shows that value.
                            int repeatCnt = settings.getInt("album_repeat_cnt", 1);
                            Switch switchPlayMode = dlg.findViewById(R.id.switchPlayMode);
                            Switch ignoreMarkSwitch = dlg.findViewById(R.id.switchOrderIgnoreMark);

                            switchPlayMode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A checked switch means single-track looping (albumPlayMode
                                    // 0), which hides the pass count and the ignore-unmarked
                                    // switch.
                                    if (switchPlayMode.isChecked()) {
                                        switchPlayMode.setText("单曲循环");
                                        repeatNumLabel.setVisibility(View.GONE);
                                        repeatValLabel.setVisibility(View.GONE);
                                        mRepeatedCntSeek.setVisibility(View.GONE);
                                        ignoreMarkSwitch.setVisibility(View.GONE);

                                        albumPlayMode = 0;
                                        settings.putString("last_play_album_mode", "0");
                                        playCycleInfo.setText("单曲循环");
                                    } else {
                                        switchPlayMode.setText("顺序播放");
                                        repeatNumLabel.setVisibility(View.VISIBLE);
                                        repeatValLabel.setVisibility(View.VISIBLE);
                                        mRepeatedCntSeek.setVisibility(View.VISIBLE);
                                        ignoreMarkSwitch.setVisibility(View.VISIBLE);

                                        albumPlayMode = 1;
                                        settings.putString("last_play_album_mode", "1");

                                        mRepeatedCntSeek.setProgress(repeatCnt);
                                        repeatValLabel.setText("" + repeatCnt);
                                        String info = String.format("顺序播放[%d]", repeatCnt);
                                        playCycleInfo.setText(info);

                                    }

                                }

                            });

                            // The ignore-unmarked switch writes last_album_order_ign_mark, which
                            // playFile reads to skip files without bookmarks.
                            ignoreMarkSwitch.setChecked(settings.getInt("last_album_order_ign_mark", 0) == 1);
                            ignoreMarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    settings.putString("last_album_order_ign_mark", isChecked ? "1" : "0");
                                }

                            });

                            // The dialog opens in the state that matches albumPlayMode.
                            if (albumPlayMode == 0) {
                                repeatNumLabel.setVisibility(View.GONE);
                                repeatValLabel.setVisibility(View.GONE);
                                mRepeatedCntSeek.setVisibility(View.GONE);
                                ignoreMarkSwitch.setVisibility(View.GONE);
                                switchPlayMode.setChecked(true);
                                switchPlayMode.setText("单曲循环");
                            }

                            if (albumPlayMode == 1) {
                                mRepeatedCntSeek.setProgress(repeatCnt);
                                repeatValLabel.setText("" + repeatCnt);
                                switchPlayMode.setChecked(false);
                                switchPlayMode.setText("顺序播放");
                            }

                            dlg.bindClickActions(R.id.btn_dlg_quit, new DialogDismissCallback(dlg));
                            dlg.show();
                        }

                        menu.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int index) {
                        menu.dismiss();
                    }
                };

                menu.setItems(items);
                menu.setSize(160, items.size() * 45.5f);
                menu.showAsDropDown(view);
            }
        }
    }

    /**
     * Nudges A or B by ab_step milliseconds (200 when unset or not positive); the blink button
     * starts seek-range mode instead. A nudge is dropped when it would put A below 0, A past B, B
     * before A or B past duration, and every nudge is dropped while abLoopEnabled is false.
     * Example: A at 100 with a step of 200 cannot move left.
     */
    public final class AbLoopClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if(showVipTip()) {
                return;
            }

            int id = v.getId();
            settings.logEvent("ab just");

            if (id == R.id.btn_blink_play) {
                initSeekRange(HomeFragment.this);
                return;

            } else {
                if (!abLoopEnabled) {
                    return;
                }

                int abStep = settings.getInt("ab_step", 0);
                if (abStep <= 0) {
                    abStep = 200;
                }

                if (id == R.id.btn_ALeft) {
                    if (HomeFragment.this.repeatPosA - abStep >= 0) {
                        HomeFragment.this.setRepeatPos(-1, HomeFragment.this.repeatPosA - abStep);
                    } else {
                        return;
                    }

                } else if (id == R.id.btn_ARight) {
                    if (HomeFragment.this.repeatPosA + abStep <= HomeFragment.this.repeatPosB) {
                        HomeFragment.this.setRepeatPos(-1, HomeFragment.this.repeatPosA + abStep);
                    } else {
                        return;
                    }

                } else if (id == R.id.btn_BLeft) {
                    if (HomeFragment.this.repeatPosB - abStep >= HomeFragment.this.repeatPosA) {
                        HomeFragment.this.setRepeatPos(1, HomeFragment.this.repeatPosB - abStep);
                    } else {
                        return;
                    }

                } else if (id == R.id.btn_BRight) {
                    if (HomeFragment.this.repeatPosB + abStep <= HomeFragment.this.duration) {
                        HomeFragment.this.setRepeatPos(1, HomeFragment.this.repeatPosB + abStep);
                    } else {
                        return;
                    }
                }
            }

            binding.waveView.postInvalidate();
        }
    }

    /**
     * Builds the segment popup once. A tap on Expand moves the A edge with -1 and the B edge with
     * 2, and a long press uses 1 and -2. CancelRemove restores the last removed segment. ResetSeg
     * rebuilds the segments from the current split source and returns to the first one.
     */
    public final class SegMenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (segmentSettingPopup == null) {
                segmentSettingPopup = new SegmentSettingPopup(getActivity(), new SegmentSettingPopup.SegmentActionListener() {
                    @Override
                    public void onSegmentClick(SegmentSettingPopup.SegmentAction action) {
                        Analytics.logEvent("menu", "more_seg_menu pos: " + action);
                        if(showVipTip()) {
                            return;
                        }

                        if (action == SegmentSettingPopup.SegmentAction.Expand) {
                            applySegmentRange(HomeFragment.this, 0 - 1, 0);
                            applySegmentRange(HomeFragment.this, 0 + 2, 0);

                        } else if (action == SegmentSettingPopup.SegmentAction.Leave) {
                            segmentSettingPopup.dismiss();

                        } else if (action == SegmentSettingPopup.SegmentAction.CancelRemove) {
                            boolean bFlag = true;
                            WaveView waveView = binding.waveView;

                            // Without a stored removal, message 21 is shown.
                            if (waveView.lastRemoved == null) {
                                bFlag = false;
                            } else {
                                // puts the last removed segment and its markers back
                                if (waveView.lastRemoved.type == 3) {
                                    // Stored marker indices are multiplied by unitMs to get
                                    // milliseconds. Marker value 0 is put at the start index and 1
                                    // at the end index. Removals of other types are only cleared.
                                    waveView.segments.add(waveView.lastRemoved.index, new WaveView.Segment(
                                            waveView.lastRemoved.startIndex * waveView.unitMs,
                                            waveView.lastRemoved.endIndex * waveView.unitMs));

                                    waveView.markers.put(waveView.lastRemoved.startIndex, 0);
                                    waveView.markers.put(waveView.lastRemoved.endIndex, 1);
                                }

                                waveView.saveInfo();
                                waveView.lastRemoved = null;
                            }

                            if (bFlag) {
                                WaveView.Segment segment = refreshSegment();
                                player.seekTo(segment.startTime);
                                Toast.makeText(getContext(), Strings.values[20], Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getContext(), Strings.values[21], Toast.LENGTH_SHORT).show();
                            }

                            segmentSettingPopup.dismiss();
                        }

                        binding.waveView.postInvalidate();
                    }

                    @Override
                    public void onSegmentLongClick(SegmentSettingPopup.SegmentAction action) {
                        if(showVipTip()) {
                            return;
                        }

                        if (action == SegmentSettingPopup.SegmentAction.Expand) {
                            applySegmentRange(HomeFragment.this, 0 + 1, 0);
                            applySegmentRange(HomeFragment.this, 0 - 2, 0);

                        } else if (action == SegmentSettingPopup.SegmentAction.ResetSeg) {
                            // lyricOffset is passed only when waveSplitMode is 1, and 0 otherwise.
                            int offset = waveSplitMode == 1 ? lyricOffset : 0;

                            binding.waveView.resetSegments(waveSplitMode, offset);
                            HomeFragment.this.segmentIndex = 0;
                            HomeFragment.this.refreshSegment();

                            Toast.makeText(getContext(), Strings.values[19], Toast.LENGTH_SHORT).show();
                            segmentSettingPopup.dismiss();
                        }

                        binding.waveView.postInvalidate();
                    }
                });
            }

            // The popup height is 45.5 per item.
            segmentSettingPopup.setSize(200, segmentSettingPopup.items.size() * 45.5f);
            segmentSettingPopup.showAsDropDown(v);
        }
    }

    /**
     * Builds the main menu from the current file. Mask and full-screen items appear only for video
     * files, subtitle settings only with a subtitle file, and the waveform switch only for
     * non-video files. Each choice is logged with its tag before it is handled.
     */
    public final class MenuClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            MenuPopup menu = new MenuPopup(getActivity(), null);
            ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();

            items.add(new MenuAdapter.MenuItem("播放设置", "setting", R.mipmap.video_setting));
            if(AppUtil.isVideoFile(filePath))
                items.add(new MenuAdapter.MenuItem("遮挡设置", "hide_mask", R.mipmap.icon_eye));
            if(lyricMode == 1)
                items.add(new MenuAdapter.MenuItem("字幕设置", "lyric_setting", R.mipmap.icon_lyric));
            if(AppUtil.isVideoFile(filePath))
                items.add(new MenuAdapter.MenuItem("全屏显示", "landscape", R.mipmap.icon_expand));
            items.add(new MenuAdapter.MenuItem("词汇详情", "show_words", R.mipmap.icon_word));
            if(!AppUtil.isVideoFile(filePath))
            {
                items.add(new MenuAdapter.MenuItem("波形开关", "hide_wave", R.mipmap.icon_eye));
            }
            items.add(new MenuAdapter.MenuItem("蓝牙控制器设置", "remote_ctl", R.mipmap.icon_remote));

            menu.listener = new MenuPopup.MenuItemListener()
            {
                @Override
                public final void onItemClick(int position)
                {
                    final BaseDialog retDialog;
                    final MenuAdapter.MenuItem item = menu.getItem(position);
                    String tag;
                    if(item != null)
                    {
                        tag = item.tag;
                        Analytics.logEvent("menu", "main_menu cmd: " + tag);
                    }
                    else tag = "";

                    Intent intent;
                    if(tag == "setting")
                    {
                        // The settings screen receives the current speed, pitch and expire flag in
                        // a bundle.
                        intent = new Intent();
                        intent.putExtra("file_path", filePath);
                        Bundle bundle = new Bundle();
                        bundle.putInt("setting_speed", player.speed);
                        bundle.putInt("setting_pitch", player.pitch);
                        bundle.putInt("intent_extra_expire", (expired && !expiredAlready ? 1 : 0));
                        intent.putExtra("setting_bundle", bundle);
                        intent.setClass(getContext(), SettingActivity.class);
                        startActivity(intent);
                    }
                    else if(tag == "hide_wave")
                    {
                        // The waveform switch flips visibility and saves last_show_wave, which
                        // onCreate reads.
                        boolean lastOn = binding.waveView.getVisibility() == View.VISIBLE;
                        binding.waveView.setVisibility(lastOn ? View.GONE : View.VISIBLE);
                        settings.putString("last_show_wave", lastOn ? "0" : "1");
                    }
                    else if(tag == "landscape")
                    {
                        menu.dismiss();
                        openMainLandActivity(HomeFragment.this);
                    }
                    else if(tag == "show_words") // 词汇详情
                    {
                        // Word details need a subtitle file. The subtitle path is passed along
                        // when one was loaded.
                        if(lyricMode == 0)
                        {
                            Toast.makeText(getContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            intent = new Intent();
                            if(pendingPath != null && pendingPath.length()>0)
                            {
                                intent.putExtra("file_path", filePath);
                                intent.putExtra("lyric_file_path", pendingPath);
                            }
                            intent.setClass(getContext(), WordInfoActivity.class);
                            startActivity(intent);
                        }
                    }
                    else if(tag == "hide_mask")
                    {
                        // The mask dialog controls four things: the video surface and the mask
                        // (video files only), the waveform, and whether the mask or the subtitle
                        // strip is on top. Each switch starts from the current visibility of its
                        // view.
                        final BaseDialog maskDialog = new BaseDialog(getActivity(), R.layout.hide_mask_setting_dialog, 280, 240, true);
                        maskDialog.bindClickActions(R.id.btn_dlg_quit, new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                maskDialog.dismiss();
                            }
                            @Override
                            public final void onCancel()
                            {}
                        });
                        Switch switchShowVideo = maskDialog.findViewById(R.id.switch_show_video);
                        switchShowVideo.setChecked(binding.videoView.getVisibility() == View.VISIBLE);
                        switchShowVideo.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View v)
                            {
                                if(AppUtil.isVideoFile(filePath))
                                {
                                    SurfaceView surfaceView = binding.videoView;
                                    surfaceView.setVisibility(surfaceView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                                }
                            }
                        });
                        Switch switchShowMask = maskDialog.findViewById(R.id.switch_show_lyric_mask);
                        switchShowMask.setChecked(binding.lyricMaskView.getVisibility() == View.VISIBLE);
                        switchShowMask.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View v)
                            {
                                if(AppUtil.isVideoFile(filePath))
                                {
                                    int lastOn = binding.lyricMaskView.getVisibility();
                                    binding.lyricMaskView.setVisibility((lastOn == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
                                }
                            }
                        });
                        Switch switchShowWave = maskDialog.findViewById(R.id.switch_show_wave);
                        switchShowWave.setChecked(binding.waveView.getVisibility() == View.VISIBLE);
                        switchShowWave.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View v)
                            {
                                boolean lastOn = binding.waveView.getVisibility() == View.VISIBLE;
                                binding.waveView.setVisibility(lastOn ? View.GONE : View.VISIBLE);
                                settings.putString("last_show_wave", lastOn ? "0" : "1");
                            }
                        });
                        Switch switchMaskTop = maskDialog.findViewById(R.id.switch_lyric_mask_top);
                        switchMaskTop.setChecked(SettingsStore.getInstance().getInt("last_lyric_mask_top", 1) == 1);
                        switchMaskTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                (isChecked ? binding.lyricMaskView : binding.lyricStripView).bringToFront();
                                settings.putString("last_lyric_mask_top", isChecked ? "1" : "0");
                            }
                        });
                        maskDialog.show();
                    }
                    else if(tag == "lyric_setting")
                    {
                        // The subtitle dialog mirrors each change onto the main-screen switches
                        // after calling toggleLyricState.
                        final BaseDialog lyricDialog = new BaseDialog(getActivity(), R.layout.lyric_setting_dialog, 320, 380, false);
                        Switch switchLyric = lyricDialog.findViewById(R.id.switch_lyric);
                        switchLyric.setChecked(!lyricHidden);
                        Switch dialogLine1Switch = lyricDialog.findViewById(R.id.switch_lyric_line1);
                        Switch dialogLine2Switch = lyricDialog.findViewById(R.id.switch_lyric_line2);
                        dialogLine1Switch.setChecked((lyricLineState&2)==2);
                        dialogLine2Switch.setChecked((lyricLineState&1)==1);
                        if(lyricHidden)
                        {
                            dialogLine1Switch.setVisibility(View.GONE);
                            dialogLine2Switch.setVisibility(View.GONE);
                        }

                        TextView tvOffset = lyricDialog.findViewById(R.id.lyric_time_offset_val);
                        tvOffset.setText(lyricOffset + "ms");

                        // The on-main switch shows or hides the three main-screen subtitle
                        // switches, and syncs their checked state when showing them.
                        boolean lyricShowOnMain = binding.switchLyricMain.getVisibility() == View.VISIBLE;
                        Switch switchLyricOnMain = lyricDialog.findViewById(R.id.switch_lyric_on_main);
                        switchLyricOnMain.setChecked(lyricShowOnMain);

                        lyricDialog.bindSecondaryActions(R.id.switch_lyric_on_main,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        if(binding.switchLyricMain.getVisibility() == View.VISIBLE)
                                        {
                                            binding.switchLyricMain.setVisibility(View.GONE);
                                            binding.switchLyricLine1Main.setVisibility(View.GONE);
                                            binding.switchLyricLine2Main.setVisibility(View.GONE);
                                            settings.putString("last_lyric_on_main", "0");
                                        }
                                        else
                                        {
                                            binding.switchLyricMain.setVisibility(View.VISIBLE);
                                            binding.switchLyricLine1Main.setVisibility(View.VISIBLE);
                                            binding.switchLyricLine2Main.setVisibility(View.VISIBLE);
                                            binding.switchLyricMain.setChecked(!lyricHidden);
                                            binding.switchLyricLine1Main.setChecked((lyricLineState & 2) == 2);
                                            binding.switchLyricLine2Main.setChecked((lyricLineState & 1) == 1);
                                            settings.putString("last_lyric_on_main", "1");
                                        }
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                                }
                        );

                        lyricDialog.bindSecondaryActions(R.id.switch_lyric,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        toggleLyricState(HomeFragment.this, 0, switchLyric, dialogLine1Switch, dialogLine2Switch);
                                        binding.switchLyricMain.setChecked(switchLyric.isChecked());
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                        });
                        lyricDialog.bindSecondaryActions(R.id.switch_lyric_line1,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        toggleLyricState(HomeFragment.this, 1, switchLyric, dialogLine1Switch, dialogLine2Switch);
                                        binding.switchLyricLine1Main.setChecked(dialogLine1Switch.isChecked());
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                        });
                        lyricDialog.bindSecondaryActions(R.id.switch_lyric_line2,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        toggleLyricState(HomeFragment.this, 2, switchLyric, dialogLine1Switch, dialogLine2Switch);
                                        binding.switchLyricLine2Main.setChecked(dialogLine2Switch.isChecked());
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                                });

                        lyricDialog.bindSecondaryActions(R.id.lyric_zoom_out,
                                new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                // lyric_zoom_out adds 1 sp and lyric_zoom_in removes 1; the
                                // current pixel size is converted to sp first.
                                float fsize = binding.lyricStripView.getTextSize();
                                // float -> int
                                int nsize = AppUtil.pxToSp(getContext(), fsize) + 1;
                                binding.lyricStripView.setTextSize(nsize);
                                settings.putString("last_lyric_text_size", "" + nsize);
                                if(lyricListAdapter != null) lyricListAdapter.applyTextSize(1);
                            }
                            @Override
                            public final void onCancel()
                            {}
                        });
                        lyricDialog.bindSecondaryActions(R.id.lyric_zoom_in,
                                new BaseDialog.DialogActionCallback() {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        float fsize = binding.lyricStripView.getTextSize();
                                        // float -> int
                                        int nsize = AppUtil.pxToSp(getContext(), fsize) - 1;
                                        binding.lyricStripView.setTextSize(nsize);
                                        settings.putString("last_lyric_text_size", "" + nsize);
                                        if(lyricListAdapter != null) lyricListAdapter.applyTextSize(-1);
                                    }
                            @Override
                            public final void onCancel(){}
                        });
                        lyricDialog.bindSecondaryActions(R.id.lyric_zoom_default,
                                new BaseDialog.DialogActionCallback() {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        binding.lyricStripView.setTextSize(15);
                                        settings.putString("last_lyric_text_size", "15");
                                        if(lyricListAdapter != null) lyricListAdapter.applyTextSize(0);
                                    }
                                    @Override
                                    public final void onCancel(){}
                                });
                        lyricDialog.bindSecondaryActions(R.id.btn_lyric_charset,
                                new BaseDialog.DialogActionCallback() {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        final String lastCharset = settings.getString("last_lyric_charset");
                                        String title;
                                        // The charset alternates between utf-8 (also used when
                                        // unset) and gbk. The subtitle list and strip are then
                                        // reloaded with it.
                                        final String charset = (lastCharset==null||lastCharset.length()==0) ? "utf-8" : lastCharset;
                                        String nextCharsetTag;
                                        if(charset.compareTo("utf-8") == 0)
                                        {
                                            nextCharsetTag = "gbk";
                                            title = "切换为GBK编码集";
                                        }
                                        else
                                        {
                                            nextCharsetTag = "utf-8";
                                            title = "切换为utf-8编码集";
                                        }

                                        Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
                                        settings.putString("last_lyric_charset", nextCharsetTag);

                                        if(binding.panelLyricContent.getVisibility() == View.VISIBLE)
                                            toggleSegmentPanel(true);

                                        if(pendingPath != null && pendingPath.length()>0)
                                        {
                                            binding.textLyricView.loadFile(pendingPath);
                                        }
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                                });
                        lyricDialog.bindSecondaryActions(R.id.lyric_time_offset_in,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        // onConfirm steps the offset by 100 ms and onCancel by
                                        // 1000 ms.
                                        lyricOffset -= 100;
                                        TextView tvOffset = lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(lyricOffset + "ms");
                                        // The waveform and segment are reloaded only while
                                        // waveSplitMode is 1. Otherwise only the label changes.
                                        if(waveSplitMode == 1)
                                        {
                                            binding.waveView.resetSegments(1, lyricOffset);
                                            refreshSegment();
                                        }
                                    }
                                    @Override
                                    public final void onCancel()
                                    {
                                        lyricOffset -= 1000;
                                        TextView tvOffset = lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(lyricOffset + "ms");
                                        if(waveSplitMode == 1)
                                        {
                                            binding.waveView.resetSegments(1, lyricOffset);
                                            refreshSegment();
                                        }
                                    }
                                });
                        lyricDialog.bindSecondaryActions(R.id.lyric_time_offset_out,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        lyricOffset += 100;
                                        TextView tvOffset = lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(lyricOffset + "ms");
                                        if(waveSplitMode == 1)
                                        {
                                            binding.waveView.resetSegments(1, lyricOffset);
                                            refreshSegment();
                                        }
                                        // The value -1 is not stored, because playFile reads a
                                        // stored -1 as no offset.
                                        if(lyricOffset != -1)
                                        {
                                            SettingsStore.LyricOffsetRecord offsetRecord =
                                                    new SettingsStore.LyricOffsetRecord();
                                            offsetRecord.offset = lyricOffset;
                                            settings.saveLyricRecord(filePath, offsetRecord);
                                        }
                                    }
                                    @Override
                                    public final void onCancel()
                                    {
                                        lyricOffset += 1000;
                                        TextView tvOffset = lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(lyricOffset + "ms");
                                        if(waveSplitMode == 1)
                                        {
                                            binding.waveView.resetSegments(1, lyricOffset);
                                            refreshSegment();
                                        }
                                        if(lyricOffset != -1)
                                        {
                                            SettingsStore.LyricOffsetRecord offsetRecord =
                                                    new SettingsStore.LyricOffsetRecord();
                                            offsetRecord.offset = lyricOffset;
                                            settings.saveLyricRecord(filePath, offsetRecord);
                                        }
                                    }
                                });
                        lyricDialog.bindSecondaryActions(R.id.lyric_time_offset_val,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {}
                                    @Override
                                    public final void onCancel()
                                    {
                                        // onCancel on the value label resets the offset to 0.
                                        lyricOffset = 0;
                                        TextView tvOffset = lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(lyricOffset + "ms");
                                        if(waveSplitMode == 1)
                                        {
                                            binding.waveView.resetSegments(1, lyricOffset);
                                            refreshSegment();
                                        }
                                    }
                                });
                        // After the trial ends, most controls in the dialog are disabled.
                        if(expired && !expiredAlready)
                        {
                            TextView textView = lyricDialog.findViewById(R.id.ToastContent);
                            textView.setText("字幕设置 (体验结束, 部分不可用, 请升级Pro版)");
                            lyricDialog.findViewById(R.id.switch_lyric_on_main).setEnabled(false);
                            lyricDialog.findViewById(R.id.switch_lyric_line1).setEnabled(false);
                            lyricDialog.findViewById(R.id.switch_lyric_line2).setEnabled(false);
                            lyricDialog.findViewById(R.id.lyric_zoom_out).setEnabled(false);
                            lyricDialog.findViewById(R.id.lyric_zoom_in).setEnabled(false);
                            lyricDialog.findViewById(R.id.lyric_time_offset_in).setEnabled(false);
                            lyricDialog.findViewById(R.id.lyric_time_offset_out).setEnabled(false);
                        }
                        lyricDialog.bindClickActions(R.id.btn_dlg_quit, new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                lyricDialog.dismiss();
                            }
                            @Override
                            public final void onCancel()
                            {}
                        });
                        lyricDialog.showAtBottom();
                    }
                    else if(tag == "remote_ctl")
                    {
                        retDialog = new BaseDialog(getActivity(), R.layout.bt_remote_setting_dialog, 280, 240, false);
                        retDialog.bindClickActions(R.id.btn_dlg_quit, new BaseDialog.DialogActionCallback() {
                            @Override
                            public final void onConfirm()
                            {
                                retDialog.dismiss();
                            }
                            @Override
                            public final void onCancel()
                            {}});
                        // onCancel on the dialog title opens the text-to-speech screen with the
                        // expire flag.
                        retDialog.bindClickActions(R.id.ToastContent, new BaseDialog.DialogActionCallback() {
                            @Override
                            public final void onConfirm()
                            {}
                            @Override
                            public final void onCancel()
                            {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), WordToSpeechActivity.class);
                                intent.putExtra("intent_extra_expire", (expired && !expiredAlready ? 1 : 0));
                                startActivity(intent);
                            }});
                        // volume_or_speed is saved as 1 or 0, and a long press on the switch shows
                        // the test panel.
                        Switch switchVolSpeed = retDialog.findViewById(R.id.switch_volume_speed);
                        long volSpeed = SettingsStore.getInstance().getInt("volume_or_speed", 0);
                        switchVolSpeed.setChecked(volSpeed == 1);
                        switchVolSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                settings.putString("volume_or_speed", isChecked ? "1" : "0");
                            }
                        });
                        switchVolSpeed.setOnLongClickListener(new View.OnLongClickListener()
                        {
                            @Override
                            public final boolean onLongClick(View v)
                            {
                                binding.testPanel.setVisibility(View.VISIBLE);
                                return true;
                            }
                        });
                        retDialog.show();
                    }
                    else if(tag == "word2speech")
                    {
                        intent = new Intent();
                        intent.setClass(getContext(), WordToSpeechActivity.class);
                        intent.putExtra("intent_extra_expire", (expired && !expiredAlready ? 1 : 0));
                        startActivity(intent);
                    }
                    menu.dismiss();
                }
                @Override
                public final void onItemLongClick(int position)
                {
                    final MenuAdapter.MenuItem item = menu.getItem(position);
                    String tag = "";
                    if(item != null)
                    {
                        tag = item.tag;
                    }
                    if(tag == "hide_mask")  // 遮挡设置
                    {
                        // A long press on the mask item toggles the mask directly, for video files
                        // only.
                        if(AppUtil.isVideoFile(filePath))
                        {
                            int lastOn = binding.lyricMaskView.getVisibility();
                            binding.lyricMaskView.setVisibility((lastOn == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
                        }
                    }
                    else if(tag == "lyric_setting")
                    {
                        // A long press on the lyric item toggles all lyrics. Hiding clears both
                        // line bits to 0, and showing always restores 3 and shows the text again.
                        // Any earlier choice of a single line is therefore lost.
                        lyricHidden = lyricHidden ? false : true;
                        if(lyricHidden) {
                            binding.lyricStripView.setVisibility(View.INVISIBLE);
                            lyricLineState = 0;
                        }
                        else {
                            binding.lyricStripView.setVisibility(View.VISIBLE);
                            lyricLineState = 3;
                        }
                        settings.putString("last_lyric_line_state",
                                "" + lyricLineState);
                        // The segment panel is refreshed only when it is visible and lyricListAdapter
                        // exists.
                        if (binding.panelLyricContent.getVisibility() == View.VISIBLE && lyricListAdapter != null)
                            toggleSegmentPanel(true);
                    }
                    menu.dismiss();
                }
            };

            menu.setItems(items);
            menu.setSize(180.0f, items.size() * 45.5f);
            menu.showAsDropDown(view);
        }
    }
}
