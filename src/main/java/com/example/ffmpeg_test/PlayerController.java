/*
 * Wraps one MediaPlayer and a LoudnessEnhancer on its audio session, tracking the lifecycle in an
 * integer state that the methods check and update. getInstance keeps one shared controller, and
 * release clears it. load runs stop (if playing or paused), reset, setDataSource and prepare in
 * that order, after which start, pause and the seek methods drive playback. Speed and pitch are
 * clamped percentages applied through PlaybackParams, and setListeners routes every platform
 * callback to one PlayerListener.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;
import android.view.SurfaceHolder;

public final class PlayerController {
    /**
     * Created lazily by getInstance and reset to null by release, so the next getInstance builds a
     * new player.
     */
    public static PlayerController instance = null;
    public MediaPlayer player;
    public android.media.audiofx.LoudnessEnhancer loudness;
    /**
     * Lifecycle codes set here: 6 initially and after release, 0 after reset, 1 after
     * setDataSource, 2 after prepare, 3 after start, 4 after pause, and 5 after stop. States 3 and
     * 8 count as playing, and 8 also as ready.
     */
    public int state = 6;
    /**
     * Percent of normal rate, 100 meaning 1.0x; the setters clamp speed and pitch to 10..300.
     */
    public int speed = 100;
    public int pitch = 100;
    public int minPosition = 0;
    public int maxPosition = 0;
    /**
     * Countdown fields for tickTimer: deadline in epoch milliseconds, duration in milliseconds,
     * and timerState -1 when no countdown is armed or 1 once armed.
     */
    public long timerDeadline = 0;
    public int timerState = -1;
    public int timerDuration = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    /** Cleared when play goes on after an interval pause. */
    public int resumeMark = -1;

    public interface PlayerListener {
        void onVideoSizeChanged(int width, int height);
        void onCompletion();
        void onError(int what, int extra);
        void onPrepared();
    }

    public PlayerController() {
        player = new MediaPlayer();
        // The enhancer is bound to this player's audio session, so recreatePlayer must rebuild it
        // with each new player.
        loudness = new android.media.audiofx.LoudnessEnhancer(player.getAudioSessionId());
    }

    public static PlayerController getInstance() {
        if (instance == null)
            instance = new PlayerController();
        return instance;
    }

    public int setSpeed(int newSpeed) {
        // Clamps before applying: 350 becomes 300 (3.0x) and 5 becomes 10; the clamped value is
        // returned even if applying fails.
        speed = newSpeed;
        if (speed > 300) speed = 300;
        if (speed <10) speed = 10;
        try {
            PlaybackParams params = player.getPlaybackParams();
            params.setSpeed(speed/100.0f);
            player.setPlaybackParams(params);
            // Applying params with a non-zero rate can start playback, so a player not marked
            // playing is paused again.
            if (!isPlaying())
                player.pause();
        } catch (Exception e) {
            // Any exception from the player is printed and swallowed, and the field keeps the
            // clamped value.
            e.printStackTrace();
        }
        return speed;
    }

    public int applySpeed(int newSpeed) {
        speed = newSpeed;
        return setSpeed(newSpeed);
    }

    public int setPitch(int newPitch) {
        // Same clamping as setSpeed: 400 becomes 300 (pitch 3.0), and the clamped pitch is
        // returned.
        pitch = newPitch;
        if (pitch > 300) pitch = 300;
        if (pitch <10) pitch = 10;
        try {
            PlaybackParams params = player.getPlaybackParams();
            params.setPitch(pitch/100.0f);
            player.setPlaybackParams(params);
            if (!isPlaying())
                player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pitch;
    }

    /**
     * Moves by offset milliseconds from the current position, clipped to 0..duration. At 5000 of
     * 8000, +4000 lands on 8000 and -7000 lands on 0.
     */
    public void seekBy(int offset) {
        int position = getPosition();
        int durtion = player.getDuration();
        if (position+offset > durtion) {
            offset = durtion-position;
        }
        if (position+offset < 0) {
            offset = -position;
        }
        seekToMillis(position + offset);
    }
    public void seekToMillis(long msec) {
        // SEEK_CLOSEST goes to the frame nearest the time, which need not be a sync frame;
        // negative times become 0.
        if (msec < 0) msec = 0;
        player.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
    }

    /**
     * Polled countdown that returns 0 when no duration is set, 1 on the poll that arms the
     * deadline, 2 while the deadline is still ahead, and -1 once it has passed. Returning -1 also
     * disarms it. Example: duration 60000 armed at t returns -1 on a poll at t+60001, and the next
     * poll rearms.
     */
    public int tickTimer() {
        if (timerDuration==0) return 0;
        long now = System.currentTimeMillis();
        if (timerState == -1) {
            timerDeadline = now + timerDuration;
            timerState = 1;
            return 1;
        } else {
            if (now > timerDeadline) {
                timerState = -1;
                return -1;
            } else {
                return 2;
            }
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setDataSource(String file) {
        // A source is accepted only in state 0 (after reset); in any other state a warning is
        // logged and nothing changes.
        if (state != 0) {
            Log.w("12345", "setDataSource not in StateIdle: "+state);
            return;
        }
        try {
            player.setDataSource(file);
            Log.d("12345", "setDataSource:"+file);
            state = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Option 1 steps speed and option 2 steps pitch by 10 points per incDec unit, and incDec 0
     * resets to 100. For example, speed 100 with incDec -2 gives 80. Returns the clamped value, or
     * 0 for any other option.
     */
    public int adjustRate(int incDec, int option) {
        if (option == 1) {
            if (incDec == 0)
                speed = 100;
            else
                speed += incDec*10;
            return setSpeed(speed);
        }
        if (option == 2) {
            if (incDec == 0)
                pitch = 100;
            else
                pitch += incDec*10;
            return setPitch(pitch);
        }
        return 0;
    }

    /** Opens path in place of the current file; false when it cannot be prepared. */
    public boolean load(String path) {
        // Stopping first moves a playing or paused player to state 5, which reset accepts.
        if (isPlaying() || isPaused()) {
            stop();
        }
        // reset acts only in states 6, 5 or 2; otherwise it only logs, and setDataSource then
        // accepts the file only if the state is already 0.
        reset();
        setDataSource(path);
        return prepare();
    }

    public boolean prepare() {
        // The state check only logs; player.prepare is attempted regardless.
        if (state != 5 && state != 1) {
            Log.d("12345", "prepare not in StateStopped or StateInit: "+state);
        }
        try {
            // Synchronous prepare blocks the calling thread until the source is ready; on any
            // exception false is returned and state is unchanged.
            player.prepare();
            Log.d("12345", "prepare");
            state = 2;
            return true;
        } catch (Exception e) {
            Log.d("12345", "prepare error: "+e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public void reset() {
        // Other states are left untouched so setDataSource can detect them; 0 after a successful
        // reset is the only state setDataSource accepts.
        if (state == 6 || state==5 || state==2) {
            player.reset();
            Log.d("12345", "reset");
            state = 0;
        } else {
            Log.d("12345", "reset in error state: "+state);
        }
    }

    public void release() {
        player.release();
        Log.d("12345", "release");
        state = 6;
        loudness.release();
        // The released player and enhancer can't be reused; clearing instance makes getInstance
        // build fresh ones.
        instance = null;
    }

    public void setListeners(PlayerListener listener) {
        // Listeners sit on the current MediaPlayer object, so they must be set again after
        // recreatePlayer.
        player.setOnVideoSizeChangedListener(new VideoSizeForwarder(listener));
        player.setOnCompletionListener(new CompletionForwarder(listener));
        player.setOnInfoListener(new InfoIgnoringListener());
        player.setOnPreparedListener(new PreparedForwarder(listener));
        player.setOnErrorListener(new ErrorForwarder(listener));
    }

    public boolean isPaused() {
        return state == 4;
    }
    public boolean isPlaying() {
        return state == 3 || state == 8;
    }
    public boolean isReady() {
        return state == 8;
    }

    /**
     * Replaces the MediaPlayer while keeping instance and settings fields. State becomes 0 so
     * setDataSource is accepted, and the enhancer is rebuilt on the new audio session.
     */
    public void recreatePlayer() {
        player.release();
        player = new MediaPlayer();
        player.reset();
        state = 0;
        loudness.release();
        loudness = new android.media.audiofx.LoudnessEnhancer(player.getAudioSessionId());
    }

    public void setLoudness(int value) {
        loudness.setEnabled(true);
        // The target gain is in millibels, so value acts as decibels: 5 gives 500 mB.
        loudness.setTargetGain(value * 100);
    }

    public int getPosition() {
        return player.getCurrentPosition();
    }

    public void start() {
        player.start();
        // State is set only after the call returns, so an exception from the player leaves it
        // unchanged; the same holds for pause and stop.
        state=3;
    }

    public void pause() {
        player.pause();
        state = 4;
    }

    public void seekTo(int msec) {
        // Clamps negative times to 0 like seekToMillis, then seeks to the closest frame.
        if (msec < 0) msec = 0;
        player.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
    }

    public void stop() {
        player.stop();
        state = 5;
        Log.d("12345", "stop");
    }
}
