package com.example.ffmpeg_test;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.google.android.material.tabs.TabLayout;
import app.dialog.RecordDialog;
import app.dialog.SegmentSettingPopup;
import app.dialog.WaveSettingPopup;
import text.Strings;
import app.cache.TipToast;
import ui.HomeBinding;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

public class HomeFragment extends androidx.fragment.app.Fragment {
    public static final int FRAGMENT_ID;
    public WaveSettingPopup audioEngine;
    public PlayerService.PlayerBinder playerServiceConnection;
    public Connections.PlayerConnection playerConnection;
    public RepeatService.RepeatBinder repeatServiceConnection;
    public Connections.RepeatConnection repeatConnection;
    public PlayerInfoReceiver playerInfoReceiver;
    public PlayControlReceiver playControlReceiver;
    public SettingChangeReceiver batteryReceiver;
    public LinkedList<SettingsStore.AlbumEntry> segmentList;
    public HashMap<Integer, Integer> positionMap;
    public HomeBinding binding;
    public String filePath;
    public HomeHelper homeHelper;
    public String pendingPath;
    public SegmentSettingPopup abBinding;
    public PlayerController player = null;
    public int duration = 0;
    public int seekStepMs = 5000;
    public int sleepSpan = 0;
    public int maxProgress = 100;
    public boolean abRepeatEnabled = false;
    public int repeatPosA = 0;
    public int repeatPosB = 0;
    public boolean abLoopEnabled = true;
    public boolean repeatEnabled = false;
    public boolean albumMode = false;
    public int segmentIndex = 0;
    public int segmentIndex2 = 0;
    public int currentRepeat = 1;
    public int repeatTimes = 3;
    public int repeatSequent = 1;
    public int checkRepeatSpan = 1;
    public int playMode2 = 2;
    public SettingsStore settings = null;
    public int ignoreVolumeEvent = 0;
    public int abRepeatMode = 1;
    public int albumIndex = 0;
    public int albumPlayMode = 0;
    public boolean waveLoaded = false;
    public boolean albumRepeatEnabled = false;
    public long lastPauseTime = 0L;
    public int lyricOffset = 0;
    public int lyricOffset2 = 0;
    public ArrayList<String> history = new ArrayList<>();
    public boolean expired = false;
    public int loopCount = 0;

    public final class AbButtonClickListener implements View.OnClickListener {
        @Override public final void onClick(View view) {
            String type = "A";
            int id = view.getId();
            if (id == R.id.btn_A) {
                setRepeatPos(-1, -1);
                type = "A";
            } else if (id == R.id.btn_B) {
                setRepeatPos(1, -1);
                type = "B";
            }
            settings.logEvent("ab set " + type);
        }
    }

    public final class PlayControlReceiver extends BroadcastReceiver {
        @Override public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every control action needs a loaded file; without one, player state is not touched.
            if (!hasFilePath()) {
                return;
            }
            Log.d("12345678", "PlayControlReceiver action: " + action);
            if (action.equals("PlayCtrolPlay")) {
                // 传递播放打点状态
                int loopCount = intent.getIntExtra("extra_play_seg_record", 0);
                HomeFragment.this.loopCount = loopCount;

                TipToast.make(getActivity(), binding.tipAnchor).show("播放/暂停", 600);
                // When isPlaying and isReady are both true, the player is taken to be held in an
                // interval pause, so play and pause simply resumes it: the timer deadline is
                // cleared and state is set to 3, with no play state broadcast.
                if (player.isPlaying() && player.isReady()) {
                    player.timerDeadline = 0L;
                    player.mediaPlayer.start();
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

                // In playMode2 2, previous and next are turned into a seek broadcast of 5 s steps
                // by default, and this receiver handles that broadcast as well. In the other modes
                // they move between segments by repeatSequent, or by 1 when checkRepeatSpan is 0.
                if (playMode2 == 2) {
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

            // Everything below this check is skipped when the tip is shown, including seek, A-B,
            // album and volume commands.
            if (showVipTip()) {
                return;
            }

            if (action.equals("ActionSeekToTime")) {
                long seekTime = intent.getLongExtra("intent_extra_seek_time", -1L);
                // Only a positive seek time is used, so both 0 and the -1 default are ignored.
                // Outside album mode a seek is made only in playMode2 1, and it goes to the start
                // of the segment that contains the time.
                if (seekTime > 0) {
                    if (isAlbumMode()) {
                        player.seekTo((int) seekTime);
                    } else {
                        int seekTime2 = (int) seekTime;
                        if (playMode2 == 1) {
                            // ab repeat
                            int size = binding.waveView.getABSize();
                            int index = binding.waveView.findInsertIndex(seekTime2);
                            if (index >= 0 && index < size) {
                                segmentIndex = index;
                                WaveView.Segment segment = refreshSegment();
                                player.seekTo(segment.startTime);
                                TipToast.make(getActivity(), binding.tipAnchor).show(segmentIndex + 1 + " / " + size, 1000);
                                binding.segmentIndexText.setText(segmentIndex + 1 + " / " + size);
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
                int pos1 = intent.getIntExtra("intent_extra_set_aba", 0);
                // A missing B extra falls back to the full duration and a missing A extra to 0, so
                // an empty intent repeats the whole file.
                int pos2 = intent.getIntExtra("intent_extra_set_abb", duration);
                setRepeatPos(-1, pos1);
                setRepeatPos(1, pos2);
                player.seekTo(repeatPosA);

                int index = -1;
                // The first history entry equal to the tab title gives the tab index to select;
                // when there is no match, the tab stays unchanged.
                for (int i = 0; i < history.size(); i++) {
                    if (history.get(i).equals("AB模式")) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    TabLayout tabLayout = binding.tabLayout;
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    tabLayout.selectTab(tab, true);
                }
            }

            if (action.equals("ActionMarkSegAB")) {
                int pos1 = intent.getIntExtra("intent_extra_set_aba", 0);
                int pos2 = intent.getIntExtra("intent_extra_set_abb", duration);
                setRepeatPos(-1, pos1);
                setRepeatPos(1, pos2);
                player.seekTo(repeatPosA);

                int index = -1;
                for (int i = 0; i < history.size(); i++) {
                    if (history.get(i).equals("播放收藏")) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    TabLayout tabLayout = binding.tabLayout;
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
                if (playMode2 == 2 || playMode2 == 3) {
                    initSeekRange(HomeFragment.this);
                }
            } else if (action.equals("PlayResetBlink")) {
                if (playMode2 == 3) {
                    cancelRepeat(HomeFragment.this);
                }
            }

            if (action.equals("PlayCtrolSeek")) {
                // 接收广播触发跳转
                int lastCheckSeekBack = settings.getInt("last_check_seek_back", 1);

                int orientation = intent.getIntExtra("intent_extra_seek_orientation", 1);
                if (orientation == -1) {
                    // When "last_check_seek_back" is 1 and playMode2 is 1, a backward seek goes to
                    // the segment start instead of stepping back by seekStepMs.
                    if (lastCheckSeekBack == 1 && playMode2 == 1) {
                        seekToPosition(repeatPosA);
                        TipToast.make(getActivity(), binding.tipAnchor).show("后退到段开始处", 2000);
                    } else {
                        seekBy(HomeFragment.this, -seekStepMs);
                        TipToast.make(getActivity(), binding.tipAnchor).show("后退" + seekStepMs / 1000 + "秒", 2000);
                    }
                } else if (orientation == 1) {
                    seekBy(HomeFragment.this, seekStepMs);
                    TipToast.make(getActivity(), binding.tipAnchor).show("快进" + seekStepMs / 1000 + "秒", 2000);
                }

                settings.logEvent("seek time forward");
                updateLyric();
            } else if (action.equals("VolumeChangeCmd")) {
                int orientation = intent.getIntExtra("intent_extra_volume_orientation", 1);
                AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int nCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int nMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // This marks the coming volume change as one made by this code, so the volume
                // listener can ignore it.
                ignoreVolumeEvent = 1;
                // Each step is a tenth of the maximum volume, using integer division: with a
                // maximum of 15 the step is 1, and the result is clamped to the range 0 to the
                // maximum.
                int volume =nCurVolume + orientation * nMaxVolume / 10;
                volume = volume >= 0 ? volume : 0;
                volume = volume <= nMaxVolume ? volume : nMaxVolume;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

                TipToast.make(getActivity(), binding.tipAnchor).show(String.format("音量 %d / %d", volume, nMaxVolume), 600);
            } else if (action.equals("RemoteCtlLyricMask")) {
                int visibility = binding.lyricMask.getVisibility();
                binding.lyricMask.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            } else if (action.equals("RemoteCtlFullScreen")) {
                boolean audio = AppUtil.isAudioFile(filePath);
                if (audio) {
                    openMainLandActivity(HomeFragment.this);
                }
            }

            // The segment editing commands below work on the waveform segments and are ignored in
            // album mode.
            if (isAlbumMode()) {
                return;
            }

            if (action.equals("seek_segment_index")) {
                int seekTime = intent.getIntExtra("extra_play_segment_a_time", 0);
                int index = binding.waveView.findInsertIndex(seekTime);
                int delta = index - segmentIndex;
                if (delta != 0) {
                    moveSegment(HomeFragment.this, delta, delta);
                }
            } else if (action.equals("PlayCtrolExpand")) {
                // Applies a range of 0 to both -1 and 2, which are passed as the side selectors.
                applySegmentRange(HomeFragment.this, -1, 0);
                applySegmentRange(HomeFragment.this, 2, 0);
            } else if (action.equals("PlayCtrolRemoveSeg")) {
                HomeFragment.advanceSegment(HomeFragment.this);
            } else if (action.equals("PlayCtrolMarkSeg")) {
                selectSegment(HomeFragment.this);
            }
        }
    }

    public final class PlayerInfoReceiver extends BroadcastReceiver {
        @Override public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("PlayerInfoAction")) {
                int playTime = intent.getIntExtra("play_time", -1);
                int stopTime = intent.getIntExtra("stop_time", -1);
                // When both extras are missing or -1 the broadcast carries no timing information,
                // so nothing is updated.
                if (playTime == -1 && stopTime == -1) {
                    // 两个都为 -1 时不处理
                    return;
                }
                if (player.isPlaying()) {
                    int curTime = player.getPosition();
                    settings.putString("last_cur_pos",  curTime + "");
                }
                if (!hasFilePath()) return;

                SettingsStore.AlbumInfo2 albumInfo = settings.getAlbumInfo(filePath);
                int curTime = albumInfo.playSeconds;
                int duration = albumInfo.positionSeconds;

                // The stored position and duration are multiplied by 1000 before formatting, so
                // they are in seconds while formatTime takes milliseconds.
                binding.playTimeText.setText(Strings.values[6] + AppUtil.formatTime(curTime * 1000, 0) + Strings.values[7] + AppUtil.formatTime(duration * 1000, 0));
            } else if (action.equals("PlayerRepeatCheckAction")) {
                int curTime = player.getPosition();
                binding.waveView.setCurrentTime(curTime);
                binding.waveView.postInvalidate();
                int intExtra = intent.getIntExtra("intent_extra_repeat_check", -1);
                if (intExtra != 1) {
                    return;
                }
                if (HomeFragment.this.abLoopEnabled && !player.isPaused()) {
                    int position = curTime;
                    boolean lastSegment = false;
                    int posA = repeatPosA;
                    int posB = repeatPosB;
                    if (repeatEnabled) {
                        int beforeA = settings.getInt("bf_a", 200);
                        if (beforeA > 0) {
                            // In segment repeat mode the loop window is widened by the "bf_a" and
                            // "af_b" paddings (200 ms by default), clamped to 0 and to duration;
                            // for example A=1000, B=5000, duration=5100 gives a window of 800 to
                            // 5100.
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
                    // The 150 ms margin before B lets the jump happen on the check tick just
                    // before B is reached, since checks arrive only periodically; on the last
                    // segment a position before A also counts as a wrap, because playback can run
                    // past the padded end and restart before the first segment.
                    if (position >= posB - 150 || (lastSegment && position < posA)) {
                        // A loopCount of 1, set from the "extra_play_seg_record" extra, means a
                        // single recording pass: play stops at B, rewinds to A and announces
                        // "PlaySegRecordFinish" instead of looping.
                        if (loopCount == 1) {
                            pausePlayback();
                            loopCount = 0;
                            player.seekTo(posA);
                            Intent broadcastIntent = new Intent("PlaySegRecordFinish");
                            getContext().sendBroadcast(broadcastIntent);
                        } else {
                            int sleepMode;
                            if (isAlbumMode()) {
                                sleepMode = settings.getInt("last_sleep_when_ab", 0);
                            } else {
                                sleepMode = 1;
                            }
                            if (maxProgress >= 0 && abRepeatEnabled) {
                                // 按 ab 间距的百分比计算定时时长
                                int segSpan = repeatPosB - repeatPosA;
                                // The pause timer length is a percentage of the A-B span: a span
                                // of 4000 ms with maxProgress 50 gives a timerDuration of 2000 ms.
                                // This uses the unpadded repeatPosA and repeatPosB.
                                player.timerDuration = segSpan * maxProgress / 100;
                            }

                            int ret = player.tickTimer();
                            // A positive tickTimer result in sleep mode pauses playback with state
                            // 8 instead of jumping back; the toast and broadcast are shown only
                            // when the result is exactly 1, so they appear once per pause rather
                            // than on every tick.
                            if (ret > 0 && sleepMode == 1) {
                                int timeTick = sleepSpan;
                                if (abRepeatEnabled) {
                                    timeTick = (repeatPosB - repeatPosA) * maxProgress / 100;
                                }
                                player.mediaPlayer.pause();
                                player.state = 8;
                                if (ret == 1) {
                                    String str = String.format("间隔暂停%.1f秒", timeTick * 1.0f / 1000.0f);
                                    TipToast.make(getActivity(), binding.tipAnchor).show(str, timeTick);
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
                                    currentRepeat++;
                                    if (currentRepeat <= repeatTimes) {
                                        player.seekTo(posA);
                                    }
                                } else {
                                    player.seekTo(posA);
                                    if (abRepeatMode == 2 && albumPlayMode == 1 && playMode2 != 3) {
                                        playNextAlbum(false);
                                    }
                                }
                            }
                        }
                    } else if (player.isReady()) {
                        // 间隔暂停结束后继续播放
                        player.mediaPlayer.start();
                        player.state = 3;
                        player.resumeMark = -1;
                    }
                }

                if (repeatEnabled) {
                    if (albumMode) {
                        if (currentRepeat > repeatTimes) {
                            segmentIndex2++;
                            // In album mode the segments come from segmentList and advance one at
                            // a time; wrapping to 0 either moves to the next album or restarts the
                            // list.
                            if (segmentIndex2 >= segmentList.size()) {
                                segmentIndex2 = 0;
                                if (abRepeatMode == 2 && albumPlayMode == 1) {
                                    playNextAlbum(false);
                                } else {
                                    currentRepeat = 1;
                                    int pos = seekToSegmentStart();
                                    player.seekTo(pos);
                                }
                            } else {
                                currentRepeat = 1;
                                int pos = seekToSegmentStart();
                                player.seekTo(pos);
                            }
                        }
                    } else {
                        boolean albumSwitched = false;
                        if (currentRepeat > repeatTimes) {
                            // The segment index advances by repeatSequent, so values above 1 skip
                            // segments; past the last segment it wraps to 0, or hands over to the
                            // next album when abRepeatMode is 2 and albumPlayMode is 1.
                            segmentIndex += repeatSequent;
                            if (segmentIndex >= binding.waveView.getABSize()) {
                                segmentIndex = 0;
                                if (abRepeatMode == 2 && albumPlayMode == 1) {
                                    playNextAlbum(false);
                                    albumSwitched = true;
                                }
                            }
                            // After an album switch the segment state belongs to the new file, so
                            // the reset, seek and toast are skipped.
                            if (!albumSwitched) {
                                currentRepeat = 1; // reset
                                int pos = refreshSegment().startTime;
                                // The new segment start gets the same "bf_a" lead-in as the loop
                                // check, clamped at 0, so playback begins slightly before A.
                                int timeBeforeA = settings.getInt("bf_a", 200);
                                if (timeBeforeA > 0) {
                                    int newPosA = pos - timeBeforeA;
                                    pos = newPosA >= 0 ? newPosA : 0;
                                }
                                player.seekTo(pos);
                                adjustRepeatRatio(repeatPosB - repeatPosA);
                                TipToast.make(getActivity(), binding.tipAnchor).show(segmentIndex + 1 + " / " + binding.waveView.getABSize(), 1000);
                                binding.segmentIndexText.setText(segmentIndex + 1 + " / " + binding.waveView.getABSize());
                            }
                        }
                        // 跳段重复时, 若当前位置落在段外, 跳到下一段的开始处
                        if (!albumSwitched && repeatSequent > 1) {
                            // A negative result is taken as the negated index of the segment to
                            // move to; the jump is made only when that segment starts more than
                            // 2500 ms ahead, which avoids jumps over small gaps.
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
                new RecordDialog(getActivity(), repeatPosB - repeatPosA).show();
            }
        }
    }

}
