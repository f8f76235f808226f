package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import callback.SmallWindowCloseListener;
import app.listener.SurfaceCallback;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Callbacks;
import com.example.ffmpeg_test.Util.ExpireCheckTask;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.TaskRunnable;
import app.dialog.BaseDialog;
import app.dialog.WaveSettingPopup;
import listener.VipFeedbackListener;
import listener.VipOkListener;
import listener.VipQuitListener;
import viewbinding.HomeBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    public static final int SHARED_FLAG;
    public SettingChangeReceiver batteryReceiver;
    public PlayControlReceiver playControlReceiver;
    public PlayerInfoReceiver playerInfoReceiver;
    public AppEventReceiver appEventReceiver;
    public LinkedList<SettingsStore.AlbumEntry> segmentList;
    public String albumName;
    public HashMap<Integer, Integer> positionMap;
    public HomeBinding binding;
    public ConstraintLayout rootLayout;
    public String filePath;
    public LyricAdapter lyricView;
    public String pendingPath;
    public WaveSettingPopup audioEngine;
    public PlayerController player = null;
    public int duration = 0;
    public String currentUrl = null;
    public int repeatPosA = 0;
    public int repeatPosB = 0;
    public boolean abLoopEnabled = true;
    public boolean repeatEnabled = false;
    public boolean albumMode = false;
    public float playbackSpeed = 1.0f;
    public int segmentIndex = 0;
    public int segmentIndex2 = 0;
    public int repeatCount = 3;
    public int playMode2 = 2;
    public SettingsStore settings = null;
    public int ignoreVolumeEvent = 0;
    public int abRepeatMode = 1;
    public LinkedList<String> albumList = null;
    public int albumIndex = 0;
    public int albumPlayMode = 0;
    public int lyricMode = 0;
    public byte lyricLineState = 3;
    public int lyricLineChoice = 0;
    public boolean albumRepeatEnabled = false;
    public int blinkState = 0;
    public int lyricOffset = 0;
    public String lastLyric = "";
    public int lyricOffset2 = 0;
    public boolean expired = false;
    public int loopCount = 0;
    public boolean expiredAlready = false;
    public ArrayList<String> history2 = new ArrayList<>();
    public int expireCheckState = -1;
    public long lastCheckTime = 0L;

    public final class AbButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String type = "A";
            int i = v.getId();
            if (i == R.id.btn_A) {
                setRepeatPos(-1, -1);
            } else if (i == R.id.btn_B) {
                setRepeatPos(1, -1);
                type = "B";
            }
            HomeFragment.this.settings.logEvent("ab set " + type);
        }
    }

    public static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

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
            for (int j = fragment.albumIndex; j < fragment.albumList.size(); ++j) {
                if (segments.containsKey(j)) {
                    logIndex = j;
                    break;
                }
            }
            // No marked track after the current one: take the first marked track
            if (logIndex < 0) {
                for (int j = 0; j < fragment.albumList.size(); ++j) {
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
            fragment.loadLyrics(path);
            intent.putExtra("LyricExist", fragment.lyricMode);
            intent.putExtra("lyric_line_state", fragment.lyricLineState);
        }
        fragment.getContext().sendBroadcast(intent);
    }

    public static void initSeekRange(HomeFragment fragment) {
        fragment.playMode2 = 3;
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
        fragment.binding.abButton.setTextColor(-256);
    }

    // Scales the repeat count by the clip length and the measured range
    public final void adjustRepeatRatio(int duration) {
        int range = binding.waveView.measureRange(repeatPosA, repeatPosB);

        int auto = settings.getInt("smart_repeat_cnt", 0);
        if (auto == 0) {
            return;
        }

        int ratio;
        int less = settings.getInt("smart_less", 0);
        int more = settings.getInt("smart_more", 0);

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
        repeatCount = repeatCount * ratio / 100;
        if (repeatCount <= 2) {
            repeatCount = 3;
        }
    }

    public final boolean showVipTip() {
        if (expiredAlready) {
            return false;
        }
        if (expired) {
            FragmentActivity activity = getActivity();
            if (AppUtil.isIntervalElapsed(60)) {
                if (!BaseDialog.isOpen(activity)) {
                    BaseDialog dialog = new BaseDialog(activity, R.layout.vip_tip_toast, 300, 180, true);
                    dialog.bindClickActions(R.id.toast_ok, new VipOkListener(activity, dialog));
                    dialog.findViewById(R.id.toast_feedback).setVisibility(View.VISIBLE);
                    dialog.bindClickActions(R.id.toast_feedback, new VipFeedbackListener(activity, dialog));
                    dialog.bindClickActions(R.id.toast_quit, new VipQuitListener(dialog));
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootLayout;
    }

    public final int seekToSegmentStart() {
        abLoopEnabled = true;
        repeatEnabled = true;
        int start = 0;
        if (segmentList != null && segmentList.size() > 0) {
            int pos = segmentList.get(segmentIndex2).start;
            start = pos;
            int end = segmentList.get(segmentIndex2).end;
            setRepeatPos(-1, pos);
            setRepeatPos(1, end);
            updateBookmarkButton((end + pos) / 2, 0);
        }
        return start;
    }

    public final void setControlsEnabled(boolean a) {
        this.binding.playButton.setEnabled(a);
        this.binding.prevButton.setEnabled(a);
        this.binding.nextButton.setEnabled(a);
        this.binding.rewindButton.setEnabled(a);
        this.binding.forwardButton.setEnabled(a);
        this.binding.markAButton.setEnabled(a);
        this.binding.markBButton.setEnabled(a);
        this.binding.shiftAEarlierButton.setEnabled(a);
        this.binding.shiftALaterButton.setEnabled(a);
        this.binding.shiftBEarlierButton.setEnabled(a);
        this.binding.shiftBLaterButton.setEnabled(a);
        this.binding.repeatCountButton.setEnabled(a);
        this.binding.speedButton.setEnabled(a);
        this.binding.abButton.setEnabled(a);
        this.binding.loopListView.setEnabled(a);
        this.binding.playModeButton.setEnabled(a);
        this.binding.seekBar.setEnabled(a);
        this.binding.albumNameText.setEnabled(a);
        this.binding.lyricButton.setEnabled(a);
        this.binding.bookmarkButton.setEnabled(a);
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

    public final void applyLyricTextSize() {
        int size = SettingsStore.getInstance().getInt("last_lyric_text_size", 15);
        binding.lyricText.setTextSize(size);
        LyricAdapter lyricView = this.lyricView;
        if (lyricView != null) {
            lyricView.refreshLine(-2);
        }
    }

    public final void setupPlayer() {
        this.binding.smallVideoSurface.setVisibility(View.GONE);
        this.binding.videoSurface.setVisibility(View.VISIBLE);
        this.binding.smallWindowButton.setVisibility(View.GONE);
        this.binding.closeSmallWindowButton.setVisibility(View.GONE);
        this.binding.videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {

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
                    if (abRepeatMode == 2 && albumPlayMode == 1) {
                        playNextAlbum(false);
                    } else {
                        binding.pauseButton.setVisibility(View.VISIBLE);
                        binding.playButton.setVisibility(View.INVISIBLE);
                        player.pause();
                        binding.pauseButton.setVisibility(View.INVISIBLE);
                        binding.playButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                Log.d("12345", "onVideoSizeChanged: " + videoWidth + " " + videoHeight);
                player.videoWidth = videoWidth;
                player.videoHeight = videoHeight;
                int height = binding.videoContainer.getHeight();
                float displayWidth = AppUtil.getScreenSize(getActivity()).width;
                float scaledHeight = displayWidth * videoHeight / videoWidth;
                float containerHeight = height;
                if (scaledHeight > containerHeight) {
                    if (displayWidth > 2.0f * containerHeight) {
                        displayWidth = containerHeight * videoWidth / videoHeight;
                    }
                    scaledHeight = containerHeight;
                }
                if (videoWidth < videoHeight) {
                    scaledHeight = containerHeight * 1.0f;
                    displayWidth = videoWidth * scaledHeight / videoHeight;
                    binding.smallWindowButton.setVisibility(View.VISIBLE);
                    binding.smallWindowButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            binding.smallVideoSurface.getHolder().addCallback(
                                    new SurfaceCallback(HomeFragment.this));
                            binding.smallWindowButton.setVisibility(View.GONE);
                            binding.closeSmallWindowButton.setVisibility(View.VISIBLE);
                            binding.closeSmallWindowButton.setOnClickListener(new SmallWindowCloseListener(
                                    HomeFragment.this));
                            HomeMediaListener subListener = new HomeMediaListener(
                                    HomeFragment.this);
                            binding.videoSurface.setVisibility(View.GONE);
                            binding.smallVideoSurface.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = binding.smallVideoSurface
                                    .getLayoutParams();
                            params.width = (int) (binding.videoContainer.getWidth() * 0.8);
                            params.height = params.width * player.videoHeight
                                    / (player.videoWidth + 1);
                            binding.smallVideoSurface.setLayoutParams(params);
                            player.setListeners(subListener);
                        }
                    });
                }
                ViewGroup.LayoutParams params = binding.videoSurface
                        .getLayoutParams();
                params.width = (int) displayWidth;
                params.height = (int) scaledHeight;
                binding.videoSurface.setLayoutParams(params);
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

    public final boolean hasFilePath() {
        return this.filePath != null && this.filePath.length() > 0;
    }

    public final boolean isAlbumMode() {
        return this.playMode2 == 2;
    }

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
                        history2.add(array.getString(i));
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

    public final void openFile(String fileName) {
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
        if (albumIndex >= albumList.size()) {
            albumIndex = 0;
        }

        HashMap<Integer, Integer> segments = settings.getAlbumMarks(albumName);
        if (segments != null && segments.size() > 0) {
            int logIndex = -1;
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

    public final void seekTo(int pos) {
        player.seekToMillis(pos);
        binding.seekBar.setProgress(pos);
    }
}
