package com.example.ffmpeg_test;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricsParser;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.example.ffmpeg_test.Util.SwipeTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

import layout.HomeFragmentBinding;
import app.listener.PlayerSeekListener;
import app.listener.SeekTouchListener;
import app.cache.MediaLibrary;
import app.cache.PlaybackNotification;
import per.goweii.actionbarex.ActionBarEx;
import text.Strings;

// 主界面fragment
public class HomeFragment extends androidx.fragment.app.Fragment {
    public static final int FRAGMENT_FLAG;
    public PlayerService.PlayerBinder playerServiceConnection;
    public PlayerServiceLink playerConnection;
    public RepeatService.RepeatBinder repeatServiceConnection;
    public RepeatServiceLink repeatConnection;
    public AppEventReceiver appEventReceiver;
    public LinkedList<SettingsStore.AlbumEntry> segmentList;
    public String albumName;
    public HashMap<Integer, Integer> indexMap;
    public HomeFragmentBinding binding;
    public ConstraintLayout rootLayout;
    public TextView titleView;
    public String filePath;
    public LyricAdapter lyricView;
    public String pendingText;
    public boolean active = true;
    public AudioPlayer player = null;
    public int duration = 0;
    public int repeatPosA = 0;
    public int repeatPosB = 0;
    public boolean abLoopEnabled = true;
    public boolean repeatEnabled = false;
    public boolean albumMode = false;
    public int segmentIndex = 0;
    public int pendingSeek = 0;
    public int playMode = 1;
    public int defaultRepeat = 3;
    public int repeatSequent = 1;
    public int playMode2 = 2;
    public SettingsStore settings = null;
    public int abRepeatMode = 1;
    public LinkedList<String> albumFiles = null;
    public int albumIndex = 0;
    public int albumPlayMode = 0;
    public int lyricMode = 0;
    public byte lyricLineState = 3;
    public boolean lyricHidden = false;
    public boolean albumRepeatEnabled = false;
    public int viewMode = 0;
    public long lastPauseTime = 0L;
    public int blinkState = 0;
    public int lyricOffset = 0;
    public String lastLyric = "";
    public long lastLyricTime = 0L;
    public int waveMode = 0;
    public ArrayList<String> pathList = new ArrayList<>();
    public int selectedIndex = 0;
    public int auxCounter = 0;
    public UiHandler uiHandler = new UiHandler();

    public interface HomeFragmentTag {

    }


    public final class AbButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            String abHint ="A";
            int id = v.getId();
            if (id == R.id.btn_A) {
                abHint ="A";
                setRepeatPos(-1, -1);
            } else if (id == R.id.btn_B) {
                abHint ="B";
                setRepeatPos(1, -1);
            }
            settings.logEvent("ab set " + abHint);
        }
    }

    public final void playFile(final String newFilePath, final int restartPlaying) {
        Log.d("12345", "onFileReady: "+newFilePath+" from "+restartPlaying);
        int lastPlayPos = -1;
        if (player.isPlaying()) {
            lastPlayPos = player.getPosition();
            pausePlayback();
            player.stop();
            player.reset2();
            binding.playButton.setVisibility(View.VISIBLE);
            binding.pauseButton.setVisibility(View.INVISIBLE);
        } else if (player.isPaused()) {
            lastPlayPos = player.getPosition();
            player.stop();
            player.reset2();
        } else {
            player.reset2();
        }
        if (restartPlaying != 0) {
            // 重建后端播放器并重新初始化
            player.recreatePlayer();
            setupPlayer();
        }
        // Only a position above zero is saved, so a file stopped at its very start keeps whatever
        // resume point it had before.
        if (lastPlayPos > 0 && filePath != null) {
            settings.putString("last_cur_pos", lastPlayPos + "");
            SettingsStore.LyricOffsetRecord requestObj = new SettingsStore.LyricOffsetRecord();
            requestObj.position = lastPlayPos;
            settings.saveLyricRecord(filePath, requestObj);
        }
        binding.refreshIndicator.setVisibility(View.INVISIBLE);
        binding.refreshIndicator.setVisibility(View.VISIBLE);
        int repeatCount = 1;
        // Repeat count comes from the per-file record when it holds a positive value; otherwise
        // the last global setting is used, defaulting to 3.
        SettingsStore.LyricOffsetRecord lyricRecord = settings.getLyricRecord(newFilePath);
        if (lyricRecord != null && lyricRecord.repeatCount > 0) {
            repeatCount = lyricRecord.repeatCount;
        } else {
            repeatCount = settings.getInt("last_repeat_cnt_setting", 3);
        }
        defaultRepeat = repeatCount;
        int lastPos = 0;
        // A saved position of zero or less means no resume point, so playback starts from the
        // beginning.
        if (lyricRecord != null && lyricRecord.position > 0) {
            lastPos = lyricRecord.position;
        }
        // The new file is dropped from history and stored as "last_file" before it is opened, so
        // this runs even when opening fails below.
        settings.removeRecent(newFilePath);
        settings.putString("last_file", newFilePath);
        player.setDataSource(newFilePath);
        // When the data source cannot be prepared, the file is purged from the media library, its
        // record, and the current album when playing from an album (abRepeatMode 2), and the
        // method ends with the controls disabled.
        if (!player.isReady()) {
            player.stop();
            player.reset2();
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
        duration = player.mediaPlayer.getDuration();
        settings.putString("file_duration", duration + "");
        binding.seekBar.setMax(duration);
        // B starts at the full duration, so a fresh file loops over its whole length until a B
        // point is set.
        repeatPosB = duration;
        binding.durationText.setText(AppUtil.formatTime(repeatPosB, 1));
        titleView.setText(new File(filePath).getName());
        binding.playButton.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.INVISIBLE);
        segmentIndex = 0;
        playMode = 1;
        segmentList = settings.getAlbumEntries(filePath);
        // 合集顺序播放且文件没有收藏段时，跳到下一个文件并跳过本段的播放设置
        segmentSetup:
        {
            if (segmentList == null || segmentList.size() == 0) {
                // Only when "last_album_order_ign_mark" is 1 and the album is in sequential order
                // (albumPlayMode 1) is a file without saved segments skipped; otherwise albumMode
                // is cleared and this file plays normally.
                if (settings.getInt("last_album_order_ign_mark", 0) == 1) {
                    if (albumMode && abRepeatMode == 2 && albumPlayMode == 1) {
                        Toast.makeText(getContext(), "顺序播放的合集文件没有收藏段，跳到下一个文件", Toast.LENGTH_SHORT).show();
                        playNextAlbum(false);
                        break segmentSetup;
                    }
                }
                albumMode = false;
            }
            int playSpeed = settings.getInt("last_speed", 100);
            int playVolume = settings.getInt("last_pitch", 100);
            player.setSpeed(playSpeed);
            player.setPitch(playVolume);

            binding.leftSeekArea.setOnTouchListener(new SwipeTouchListener(new SeekTouchListener(this)));
            binding.rightSeekArea.setOnTouchListener(new SwipeTouchListener(new PlayerSeekListener(this)));
            SettingsStore.AlbumInfo2 segInfo = settings.getAlbumInfo(filePath);
            int startTime = segInfo.playSeconds;
            int endTime = segInfo.positionSeconds;
            // Segment start and end are stored in seconds, so they are multiplied by 1000 for
            // formatTime; for example, startSec 75 becomes 75000 ms.
            binding.albumInfoText.setText(Strings.values[6] + AppUtil.formatTime(startTime * 1000, 0) + Strings.values[7] + AppUtil.formatTime(endTime * 1000, 0));
            PlaybackNotification.getInstance(getContext()).updateState(false);
        }

        loadLyrics(newFilePath);
        if (lyricMode == 0) {
            binding.lyricText.setVisibility(View.INVISIBLE);
            binding.lyricToggle.setVisibility(View.GONE);
            binding.segmentPanel.setVisibility(View.GONE);
            binding.abPanel.setVisibility(View.GONE);
            binding.speedBar.setVisibility(View.GONE);
        } else {
            applyLyricTextSize();
            // A lyricOffset of -1 in the record means none was saved, and the offset falls back to
            // 0.
            if (lyricRecord != null && lyricRecord.offset != -1) {
                lyricOffset = lyricRecord.offset;
            } else {
                lyricOffset = 0;
            }
            if (SettingsStore.getInstance().getInt("last_lyric_mask_top", 1) == 1) {
                binding.leftSeekArea.bringToFront();
            } else {
                binding.lyricText.bringToFront();
            }
        }
        // Any nonzero restartPlaying both rebuilds the player above and starts playback after a
        // 1000 ms delay; zero only loads the file.
        boolean autoStart = (restartPlaying != 0);
        if (autoStart) {
            startPlayback(1000);
        }
        binding.waveView.clearAll();
        binding.waveView.loadFile(filePath, waveMode);
        setupPlayModeTabs();
        int currentWaveMode = waveMode;
        HomeFragmentTag callback = new HomeFragmentTag() {
        };
        if (active) {
            File file = new File(newFilePath);
            // The missing-file check is made only when the fragment is active, and the exception
            // is thrown after the player has already been prepared.
            if (!file.exists()) {
                throw new RuntimeException(file.getAbsolutePath() + Strings.values[23]);
            }
            Thread t = new Thread(new FileLoadTask(HomeFragment.this, file, currentWaveMode, callback));
            t.start();
        }
        if (isAlbumMode()) {
            // A saved A/B pair counts only when A is at least 0 and B is greater than 0; this
            // matches the test in cancelRepeat.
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
            // Album default points apply only when the file still loops its whole length (A at 0
            // and B at the duration), so saved per-file points take priority.
            if (abRepeatMode == 2 && repeatPosA == 0 && repeatPosB == duration) {
                // 如果是合集模式，使用合集的默认AB点
                SettingsStore.AlbumInfo ab = settings.getAlbums().get(albumName);
                if (ab != null) {
                    int startOffset = ab.skipStart;
                    // startPos is an absolute time in ms, while endOffset is measured back from
                    // the end; for example, with a duration of 60000 and endOffset 5000, B becomes
                    // 55000.
                    if (startOffset > 0 && startOffset < duration) {
                        repeatPosA = startOffset;
                    }
                }
                if (ab != null) {
                    int endOffset = ab.skipEnd;
                    if (endOffset > 0 && endOffset < duration) {
                        int endPos = duration - endOffset;
                        // The album B point is kept only if it leaves more than one second after
                        // A, so a large end offset cannot make the loop empty or reversed.
                        if (endPos - repeatPosA > 1000) {
                            repeatPosB = endPos;
                        }
                    }
                }
                seekTo(repeatPosA);
            }
            // In sequential album playback the saved resume position is ignored, so each file
            // starts at its A point.
            if (lastPos > 0 && (abRepeatMode != 2 || albumPlayMode != 1)) {
                seekTo(lastPos);
            }
            binding.waveView.setRepeatPosA(repeatPosA);
            binding.waveView.setRepeatPosB(repeatPosB);
        }
        binding.seekBar.setMarker(0, repeatPosA, "A");
        binding.seekBar.setMarker(1, repeatPosB, "B");

        ActionBarEx actionBarEx = rootLayout.findViewById(R.id.main_abc);
        View btnAlbum = actionBarEx.findViewById(R.id.btn_show_album);
        View titleAlbum = actionBarEx.findViewById(R.id.tv_show_album);
        View btnLyricToggle = actionBarEx.findViewById(R.id.btn_show_folder);
        TextView cycleInfo = (TextView) actionBarEx.findViewById(R.id.playCycleInfo);
        View fileBtn = (TextView) actionBarEx.findViewById(R.id.tv_file_menu);
        // The source mode, and for albums the album name, index and file, are saved so the next
        // launch can restore the same place.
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
            // Sequential mode shows the album repeat count, for example "顺序播放[2]"; any other mode
            // shows single-file looping.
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
        // Position is saved every time this runs; playback is paused only when the app is in the
        // background and "last_background_pause" is 1.
        super.onStop();
        AudioPlayer p = player;
        if (p != null) {
            int curPos = p.getPosition();
            settings.putString("last_cur_pos", curPos + "");
            SettingsStore.LyricOffsetRecord requestObj = new SettingsStore.LyricOffsetRecord();
            requestObj.position = curPos;
            settings.saveLyricRecord(filePath, requestObj);

            int backgroundPause = settings.getInt("last_background_pause", 0);
            if (!SuperPlayerApplication.isForeground() && backgroundPause == 1 && player.isPlaying()) {
                pausePlayback();
                // blinkState 1 records that this pause came from going to the background, not from
                // the user.
                blinkState = 1;
            }
        }
    }

    public final void pausePlayback() {
        AudioPlayer p = player;
        // State 4 is set straight after the pause, so the isPlaying() check for the broadcast
        // below, and in any code called later, reads as not playing.
        p.mediaPlayer.pause();
        p.state = 4;
        Log.d("12345", "pause");
        binding.playButton.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.INVISIBLE);
        // Clearing every pending UI message stops periodic updates from running while paused.
        uiHandler.removeCallbacksAndMessages(null);
        PlaybackNotification.getInstance(getContext()).updateTrack(false, filePath);
        Intent intent = new Intent("PlayActionOnFloat");
        intent.putExtra("play_state", player.isPlaying() ? 1 : 2);
        getContext().sendBroadcast(intent);
        // Each service binder is told to stop and its thread is interrupted before unbinding;
        // exceptions are swallowed so that the position is still saved below.
        if (playerConnection != null) {
            try {
                PlayerService.PlayerBinder binder = playerServiceConnection;
                binder.running = false;
                if (!binder.thread.isInterrupted()) {
                    binder.thread.interrupt();
                }
                getContext().unbindService(playerConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (repeatConnection != null) {
            try {
                RepeatService.RepeatBinder binder = repeatServiceConnection;
                binder.stopRequested = true;
                if (!binder.thread.isInterrupted()) {
                    binder.thread.interrupt();
                }
                getContext().unbindService(repeatConnection);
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
     * playMode2.
     */
    public final void toggleSegmentPanel(boolean enable) {
        if (enable) {
            binding.tabPlayMode.setVisibility(View.INVISIBLE);
            binding.tabAlbumMode.setVisibility(View.INVISIBLE);
            binding.tabSegmentMode.setVisibility(View.INVISIBLE);
            binding.lyricPanel.setVisibility(View.VISIBLE);
            RecyclerView rv = binding.lyricList;
            // The adapter and layout manager are created only once and reused on later calls.
            if (lyricView == null) {
                Context context = getContext();
                lyricView = new LyricAdapter(context);
                rv.setLayoutManager(new LinearLayoutManager(context));
                rv.setAdapter(lyricView);
            }
            String filePath2 = filePath;
            getContext();
            LyricsParser.Lyrics lyrics = LyricsParser.loadLyrics(filePath2);
            if (lyrics == null) {
                return;
            }
            lyricView.clearLines();
            lyricView.displayMode = lyricLineState;
            for (int i = 0; i < lyrics.lines.size(); i++) {
                LyricsParser.LyricLine lyricLine = (LyricsParser.LyricLine) lyrics.lines.get(i);
                LyricAdapter.LyricLine lyricLine2 = new LyricAdapter.LyricLine(lyricLine.text);
                // Line times are shifted back by lyricOffset; for example, a line at 12000 ms with
                // an offset of 500 is shown and matched at 11500.
                lyricLine2.startTime = lyricLine.startTime - lyricOffset;
                lyricLine2.endTime = lyricLine.endTime - lyricOffset;
                lyricLine2.translation = (i + 1) + ".  " +
                        AppUtil.formatTime((lyricLine.startTime - lyricOffset), 1) + "-" + AppUtil.formatTime((lyricLine.endTime - lyricOffset), 1);
                lyricView.addLine(lyricLine2);
            }
            // The scroll target is one row past the current segment, and the same +1 is used
            // wherever the list is scrolled.
            binding.lyricList.scrollToPosition(segmentIndex + 1);
            long playPos = hasFilePath() ? player.getPosition() : 0L;
            lyricView.updateHighlight(segmentIndex, playPos);
            lyricView.listener = new LyricAdapter.LyricLineListener() {
                @Override
                public final int findIndexAt(int segIndex, long startTime, long endTime) {
                    // The midpoint of the tapped line is used to find the nearest wave segment,
                    // and the view moves there by the difference from the current index.
                    int centerTime = (int) (startTime + endTime) / 2;
                    int nearestIndex = binding.waveView.findInsertIndex(centerTime);
                    int delta = nearestIndex - segmentIndex;
                    if (delta != 0) {
                        moveSegment(HomeFragment.this, delta, delta);
                        HomeFragment.this.binding.lyricList.scrollToPosition(segIndex + 1);
                    }
                    return nearestIndex;
                }

                @Override
                public final void onLineLongClick(int segIndex) {

                }
            };
        } else {
            if (playMode2 == 2) {
                binding.tabSegmentMode.setVisibility(View.VISIBLE);
            } else {
                binding.tabPlayMode.setVisibility(View.VISIBLE);
                binding.tabAlbumMode.setVisibility(View.VISIBLE);
            }
            binding.lyricPanel.setVisibility(View.INVISIBLE);
        }
    }

    // 更改波形来源
    public final void setWavePosition(int newMode) {
        WaveView waveView2 = binding.waveView;
        waveView2.segments.clear();
        waveView2.markers.clear();
        waveView2.dataMode = newMode;
        if (!waveView2.loadFile(waveView2.filePath, newMode)) {
            waveView2.initSegments(newMode);
        }
        waveView2.postInvalidate();
        refreshSegment();
    }

    public final WaveView.SegmentRange refreshSegment() {
        // Selecting a segment always turns A-B looping on.
        abLoopEnabled= true;
        this.repeatEnabled = true;
        int segmentTime = binding.waveView.getAllSegTime();
        binding.totalTimeText.setText("总段时长:" + AppUtil.formatTime(segmentTime, 0));
        binding.indexText.setText((segmentIndex + 1) + " / " + binding.waveView.getABSize());
        WaveView.SegmentRange seg;
        // When repeatSequent is above 1, several consecutive segments, starting at segmentIndex,
        // are merged into one range.
        if (repeatSequent > 1) {
            seg = binding.waveView.getSegmentRange(segmentIndex, repeatSequent);
        } else {
            seg = binding.waveView.getSegment(segmentIndex);
        }
        if (seg != null) {
            setRepeatPos(-1, seg.startTime);
            setRepeatPos(1, seg.endTime);
            int segLoc = (seg.startTime + seg.endTime) / 2;
            updateBookmarkButton(segLoc, 0);
            // The segment broadcast is sent only when a lyric list exists or album repeat is on.
            if (lyricView != null || albumRepeatEnabled) {
                if (lyricView != null) {
                    int row = lyricView.updateHighlight(segmentIndex, seg.startTime);
                    binding.lyricList.scrollToPosition(row + 1);
                }
                Intent intent = new Intent("play_segment_index");
                intent.putExtra("extra_play_segment_index", segmentIndex);
                intent.putExtra("extra_play_segment_a_time", seg.startTime);
                getContext().sendBroadcast(intent);
            }
            return seg;
        }
        // When there is no segment, the whole file is returned but the current A/B points are left
        // as they are.
        int posA = 0;
        int posB = duration;
        return new WaveView.SegmentRange(posA, posB);
    }

    /**
     * ab is -1 for A, 1 for B and 0 to reset to the whole file; a time of -1 means the current
     * position, and the result is clamped to 0..duration.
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
            binding.seekBar.setMarker(0, time, "A");
            binding.waveView.setRepeatPosA(repeatPosA);
        } else if (ab == 1) {
            repeatPosB = time;
            abLoopEnabled= true;
            binding.seekBar.setMarker(1, time, "B");
            binding.waveView.setRepeatPosB(repeatPosB);
        } else if (ab == 0) {
            repeatPosA = 0;
            repeatPosB = duration;
            binding.waveView.setRepeatPosA(0);
            binding.waveView.setRepeatPosB(repeatPosB);
            binding.seekBar.setMarker(0, repeatPosA, "A");
            binding.seekBar.setMarker(1, repeatPosB, "B");
        }
        // A/B points are saved per file only in segment mode (playMode2 2).
        if (playMode2 == 2) {
            binding.totalTimeText.setText("该段时长:" + AppUtil.formatTime(repeatPosB - repeatPosA, 0));
            SettingsStore.LyricOffsetRecord requestObj = new SettingsStore.LyricOffsetRecord();
            requestObj.repeatA = repeatPosA;
            requestObj.repeatB = repeatPosB;
            settings.saveLyricRecord(filePath, requestObj);
        }
    }

    public final void updateLyric() {
        if (lyricMode == 0) {
            return;
        }
        if (lyricHidden) {
            return;
        }
        int nowMillis = player.getPosition();
        // Past B while looping, the lyric is taken from 100 ms before B so that the text for the
        // next section does not flash.
        if (this.repeatEnabled && nowMillis > repeatPosB) {
            nowMillis = repeatPosB - 100;
        }
        String lyricText = binding.lyricRenderer.textAt(lyricOffset + nowMillis);
        if (lyricText == null || lyricText.isEmpty()) {
            binding.lyricText.setVisibility(View.INVISIBLE);
            return;
        }
        binding.lyricText.setVisibility(View.VISIBLE);
        // Single-line text is shown as-is; only multi-line text is filtered by lyricLineState.
        if (!lyricText.contains("\n")) {
            lastLyric = lyricText;
            lastLyricTime = nowMillis;
            String str = lyricText.replace("\n", "<br>");
            binding.lyricText.setText(Html.fromHtml(str));
            return;
        }
        // The low two bits pick which lines to show: 3 shows both, bit 0 shows the second line,
        // and bit 1 shows the first; when both bits apply, the first line's setText runs last and
        // wins.
        if ((lyricLineState & 0xf) == 3) {
            lyricText = lyricText.replace("\n", "<br>");
            binding.lyricText.setText(Html.fromHtml(lyricText));
        } else {
            String[] lyricLines = lyricText.split("\\n");
            if (lyricLines.length >= 2) {
                if ((lyricLineState&0x01)== 1) {
                    String translation = lyricLines[1];
                    binding.lyricText.setText(Html.fromHtml(translation));
                }
                if ((lyricLineState&0x02) == 2) {
                    String original = lyricLines[0];
                    binding.lyricText.setText(Html.fromHtml(original));
                }
            }
        }
        lastLyric = lyricText;
        lastLyricTime = nowMillis;
    }

    // 恢复已保存的AB点
    public static void cancelRepeat(HomeFragment fragment) {
        // The view switches back to segment mode first, so setRepeatPos below also saves the
        // restored points.
        fragment.playMode2 = 2;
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
        fragment.binding.repeatInfoText.setTextColor(0xffffffff);
        Toast.makeText(fragment.getContext(), "取消成功", Toast.LENGTH_SHORT).show();
    }
}
