package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.Callbacks;
import com.example.ffmpeg_test.Util.ExpireCheckTask;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SwipeTouchListener;
import com.example.ffmpeg_test.Util.TaskRunnable;

import java.io.File;

import app.cache.BaseActivity;
import app.listener.ControlDragCallback;
import app.listener.DetailLongClickListener;
import app.listener.MainLoginCallback;
import app.listener.PlayerSeekCallback;
import app.listener.StorageAccessClickListener;
import main.MainViews;

/**
 * The single-screen player: the file given as "file_path" (else the last one) with its waveform
 * and subtitles. A long press plays or pauses, a tap shows or hides the controls, a sideways swipe
 * or a drag of the waveform seeks; a long press on the title opens its folder, the file button the
 * file lists, whose choice comes back as FileListAction.
 */
public class MainActivity extends BaseActivity {
    public interface LoadCallback {
    }

    /** The position the loaded waveform starts at. */
    public static final class WaveLoadCallback implements LoadCallback {
        public final MainActivity activity;
        public final int position;

        public WaveLoadCallback(MainActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }
    }

    /** Reports the start to the backend; a refusal's message shows in a tip dialog. */
    public final class TipTask implements Runnable {
        public final MainActivity activity = MainActivity.this;

        public final class TipHolder implements Analytics.ResultCallback {
            public final TipTask outer = TipTask.this;

            @Override
            public void onResult(int code, String message) {
                // Code 0 means the start was accepted; any other code shows the returned message.
                if (code != 0) {
                    // onResult may arrive off the main thread, so the dialog is posted to the UI
                    // thread.
                    activity.runOnUiThread(new ShowTipToastRunnable(this, message));
                }
            }

            /**
             * Failures are dropped and show nothing.
             */
            @Override
            public void onFailure(int code, String message) {
            }
        }

        @Override
        public void run() {
            Analytics.reportEvent("tick", "resume", new TipHolder());
        }
    }

    public static final class Binding {
        public final View controlBar;
        public final View controlsView;
        public final View anchorView;

        public Binding(Activity activity) {
            controlBar = activity.findViewById(R.id.main_control_bar);
            controlsView = activity.findViewById(R.id.main_controls_view);
            anchorView = activity.findViewById(R.id.main_anchor_view);
        }
    }

    public final SettingsStore settings = SettingsStore.getInstance();
    public final PlayerController player = PlayerController.getInstance();
    public final MyPlayer audioDecoder = new MyPlayer();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MainViews views;
    public Binding binding;
    public String filePath;
    public String currentPath;
    public String albumName;
    public int playFileContainerMode;
    public int durationMs;
    public int insertIndex;
    public int seekOffset;
    public long lastTapTime;
    /** False while a waveform is being decoded. */
    public boolean busy;
    public boolean vipExpired;

    private final BroadcastReceiver fileListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openFile(intent.getStringExtra("file_path"));
        }
    };

    /** While playing, the waveform and the subtitle follow the player. */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The loop stops itself once playback stops; startPlayback posts it again.
            if (player.isPlaying()) {
                views.waveView.setCurrentTime(player.getPosition());
                updateViews();
                // Every 100 ms the waveform takes the player's position, then the subtitle follows
                // it.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        views = new MainViews(this);
        binding = new Binding(this);
        // Mode 1 is used when nothing has been stored yet.
        playFileContainerMode = settings.getInt("last_play_file_from", 1);
        albumName = settings.getString("last_album_name");
        views.waveView.setTouchEvent(new WaveViewSeekListener(this));
        findViewById(R.id.main_seek_area).setOnTouchListener(new SwipeTouchListener(new PlayerSeekCallback(this)));
        binding.controlBar.setOnTouchListener(new SwipeTouchListener(new ControlDragCallback(this)));
        findViewById(R.id.main_file_title).setOnLongClickListener(new DetailLongClickListener(this));
        findViewById(R.id.main_file_list).setOnClickListener(new StorageAccessClickListener(this));
        // Not exported, so only FileListAction broadcasts sent from this app reach openFile.
        registerReceiver(fileListReceiver, new IntentFilter("FileListAction"), Context.RECEIVER_NOT_EXPORTED);

        MainLoginCallback login = new MainLoginCallback(this);
        // The expiry check runs off the main thread; only a result is passed to the login
        // callback, errors are ignored.
        new Thread(new TaskRunnable(new ExpireCheckTask(new Callbacks.ExpireCallback() {
            @Override
            public void onExpireTime(long expireTime) {
                login.onExpireTime(expireTime);
            }

            @Override
            public void onError(String error) {
            }
        }))).start();
        new Thread(new TipTask()).start();

        String path = getIntent().getStringExtra("file_path");
        // A path given by the caller wins over the last opened file.
        openFile(path != null ? path : settings.getString("last_file"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(fileListReceiver);
        // Stops a pending tick from running after the screen is gone.
        handler.removeCallbacks(progressTick);
        super.onDestroy();
    }

    /** Shows the file's title and subtitles, then decodes its waveform; the player loads it after. */
    public final void openFile(String path) {
        // A null or missing path is ignored and the current file stays loaded.
        if (path == null || !new File(path).exists()) {
            return;
        }
        // Pausing also ends progressTick at its next run, since it only reposts while playing.
        if (player.isPlaying()) {
            pausePlayback();
        }
        filePath = path;
        currentPath = path;
        // Stored so that a later launch without "file_path" reopens this file.
        settings.putString("last_file", path);
        ((TextView) findViewById(R.id.main_file_title)).setText(new File(path).getName());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration comes back as milliseconds in a string; a null or unparsable value
            // throws and leaves 0.
            durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            durationMs = 0;
        }
        // The parser finds the .srt or .lrc beside the file itself.
        views.lyricView.loadFile(path);
        // Mode 1 splits the waveform at the subtitle lines, mode 0 at its silences.
        int mode = views.lyricView.getLines().isEmpty() ? 0 : 1;
        // Decoding runs on its own thread; the callback's position 0 starts the waveform at the
        // file's beginning.
        new Thread(new AudioLoadRunnable(this, new File(path), mode, new WaveLoadCallback(this, 0))).start();
    }

    /** Shows the subtitle line at the waveform's time. */
    public final void updateViews() {
        // Follows the waveform's time, which a drag can move, not the player's position.
        views.lyricView.setText(views.lyricView.textAt(views.waveView.getCurrentTime()));
        // postInvalidate may be called from any thread.
        views.waveView.postInvalidate();
    }

    public final void pausePlayback() {
        player.pause();
    }

    public static void startPlayback(MainActivity activity) {
        activity.player.start();
        activity.handler.post(activity.progressTick);
    }

    /**
     * Returns true while busy is false, which by the field's comment is while a waveform is being
     * decoded.
     */
    public static boolean isBusy(MainActivity activity) {
        return !activity.busy;
    }

    /**
     * currentPath is only set by openFile, so no detail opens before a file has been loaded.
     */
    public static boolean canShowDetail(MainActivity activity) {
        return activity.currentPath != null;
    }

    public static void beforeOpenFileList(MainActivity activity) {
        Analytics.logEvent("goto_file", "main");
    }
}
