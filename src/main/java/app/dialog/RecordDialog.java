package app.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.MediaLibrary;
import app.cache.RecorderManager;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;

/**
 * Record yourself over the A-B span and play it back against the original. States: 1 ready,
 * 2 recording, 3 playing the recording, 4 paused. With twist on, playback first plays the
 * original span once, then the recording.
 */
public final class RecordDialog extends BaseDialog {
    /** What a recording may run past the span, in ms. */
    public static int stepMs = 60000;

    /**
     * Length of the A-B span in ms; a recording may last spanMs + stepMs, e.g. 5000 + 60000 =
     * 65000 ms.
     */
    public final int spanMs;
    public int state = 1;
    public MediaPlayer player;
    public MediaPlayer altPlayer;
    public boolean twistEnabled;
    public boolean twistPlaying;
    public final View anchorView;
    public final TextView durationText;
    public final View twistOnView;
    public final View twistOffView;
    public final TextView stateText;
    /**
     * Fires when the original span finishes; acts only while twist playback is on, and
     * playRecording makes the new player the current one.
     */
    private final BroadcastReceiver segmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (twistPlaying) {
                playRecording(altPlayer = new MediaPlayer());
            }
        }
    };

    public RecordDialog(Activity activity, int spanMs) {
        super(activity, R.layout.record_dialog, 320, 300, false);
        this.spanMs = spanMs;
        anchorView = findViewById(R.id.record_anchor);
        durationText = findViewById(R.id.tv_record_step);
        twistOnView = findViewById(R.id.tv_record_twist_on);
        twistOffView = findViewById(R.id.tv_record_twist_off);
        stateText = findViewById(R.id.tv_record_state);
        // 60000 ms shows as "60.00 s".
        durationText.setText(String.format("%.2f s", 0.001D * stepMs));
        durationText.setOnLongClickListener(new TimeLongClickListener(this));
        findViewById(R.id.btn_record_toggle).setOnClickListener(new ToggleClickListener(this));
        findViewById(R.id.btn_record_play).setOnClickListener(new PlayClickListener(this));
        findViewById(R.id.btn_record_pause).setOnClickListener(new PlayStateClickListener(this));
        findViewById(R.id.btn_record_prev).setOnClickListener(new PrevClickListener(this));
        findViewById(R.id.btn_record_next).setOnClickListener(new NextClickListener(this));
        findViewById(R.id.btn_record_restart).setOnClickListener(new RestartRecordClickListener(this));
        findViewById(R.id.btn_record_close).setOnClickListener(new RecordStopClickListener(this));
        Switch twist = findViewById(R.id.switch_record_twist);
        twist.setChecked(SettingsStore.getInstance().getInt("last_record_play_twist", 0) == 1);
        // The listener is set after setChecked, so restoring the saved value triggers nothing;
        // hence twistEnabled is read directly.
        twist.setOnCheckedChangeListener(new PlayTwistCheckListener(this));
        twistEnabled = twist.isChecked();
        // Not exported: only broadcasts from this app reach the receiver.
        activity.registerReceiver(segmentReceiver, new IntentFilter("PlaySegRecordFinish"),
                Context.RECEIVER_NOT_EXPORTED);
        // Pairs with the registration above; the receiver stays registered until dismissal.
        setOnDismissListener(dialog -> {
            activity.unregisterReceiver(segmentReceiver);
            openActivities.remove(activity);
        });
        showState();
    }

    private void showState() {
        // Any state other than 2, 3 or 4 reads READY.
        stateText.setText(state == 2 ? "REC" : state == 3 ? "PLAY" : state == 4 ? "PAUSE" : "READY");
    }

    /** Starts recording, or ends the recording that runs. */
    public static void toggleRecord(RecordDialog dialog) {
        // In state 2 the same button stops; while playing or paused (3, 4) it does nothing.
        if (dialog.state == 2) {
            stopRecord(dialog);
            return;
        }
        if (dialog.state != 1) {
            return;
        }
        RecorderManager manager = RecorderManager.getInstance();
        // The millisecond timestamp gives each recording its own file.
        String path = AppUtil.getStorageDir("record") + File.separator + "record_" + System.currentTimeMillis() + ".m4a";
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, format, encoder, file, prepare, start;
            // out of order it throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            // The recorder stops by itself at this limit.
            recorder.setMaxDuration(dialog.spanMs + stepMs);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On failure the recorder is freed and state and manager stay untouched, so the dialog
            // remains ready.
            recorder.release();
            Toast.makeText(dialog.activity, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared manager fields are set only once recording has started.
        manager.recorder = recorder;
        manager.outputPath = path;
        manager.recording = true;
        dialog.state = 2;
        dialog.showState();
    }

    /** Ends the recording and keeps it among the recordings. */
    public static void stopRecord(RecordDialog dialog) {
        RecorderManager manager = RecorderManager.getInstance();
        // Without a running recording only the state is reset.
        if (manager.recording) {
            try {
                manager.recorder.stop();
            } catch (RuntimeException tooShort) {
                new File(manager.outputPath).delete();
            }
            // Released in both cases; this recorder cannot be used again.
            manager.recorder.release();
            manager.recorder = null;
            manager.recording = false;
            if (new File(manager.outputPath).exists()) {
                MediaLibrary.addTrack(manager.outputPath);
                SettingsStore.getInstance().addRecord(manager.outputPath);
                dialog.activity.sendBroadcast(new Intent("ActionFileCountChange"));
            }
        }
        // Back to ready in every case.
        dialog.state = 1;
        dialog.showState();
    }

    public void setTwistEnabled(boolean enabled) {
        twistEnabled = enabled;
    }

    /** Plays the last recording; with twist on, the original span comes first. */
    public void startPlay() {
        if (twistEnabled) {
            startTwist();
        } else {
            playRecording(player = new MediaPlayer());
        }
    }

    /** Plays the original span once; the recording follows when it ends. */
    public void startTwist() {
        // Nothing happens before any recording exists.
        if (RecorderManager.getInstance().outputPath == null) {
            return;
        }
        // Set before the broadcast so segmentReceiver finds it on when the span ends.
        twistPlaying = true;
        Intent intent = new Intent("PlayCtrolPlay");
        intent.putExtra("extra_play_seg_record", 1);
        activity.sendBroadcast(intent);
    }

    private void playRecording(MediaPlayer target) {
        String path = RecorderManager.getInstance().outputPath;
        if (path == null || !new File(path).exists()) {
            Toast.makeText(activity, "没有录音", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            target.setDataSource(path);
            target.prepare();
            target.setOnCompletionListener(done -> {
                // Completion returns to ready and ends twist playback.
                state = 1;
                twistPlaying = false;
                showState();
            });
            target.start();
            // player is assigned only after a successful start; pausePlay and resumePlay act on
            // it.
            player = target;
            state = 3;
            showState();
        } catch (Exception e) {
            // A player that failed to load is released and the state is left as it was.
            target.release();
        }
    }

    /**
     * Call only while playing (state 3); player is null until a playback has started.
     */
    public void pausePlay() {
        player.pause();
        state = 4;
        showState();
    }

    public void resumePlay() {
        player.start();
        state = 3;
        showState();
    }
}
