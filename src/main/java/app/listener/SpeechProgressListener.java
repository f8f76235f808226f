package app.listener;

import android.speech.tts.UtteranceProgressListener;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.WordToSpeechActivity;

import app.cache.MediaLibrary;

/**
 * Engine progress for the text-to-speech screen: when reading ("speak") ends the button goes
 * back to reading; when saving ("save_file") ends the progress dialog closes and the file is
 * named.
 */
public final class SpeechProgressListener extends UtteranceProgressListener {
    public final WordToSpeechActivity activity;

    public SpeechProgressListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onDone(String utteranceId) {
        // Engine callbacks arrive off the UI thread, so both outcomes move there before touching
        // views.
        activity.runOnUiThread(() -> finish(utteranceId, true));
    }

    @Override
    public final void onError(String utteranceId) {
        activity.runOnUiThread(() -> finish(utteranceId, false));
    }

    /**
     * Any id other than "save_file" counts as reading, errors included, so the button always
     * resets.
     */
    public final void finish(String utteranceId, boolean done) {
        if ("save_file".equals(utteranceId)) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // On success the toast shows the saved path, and on failure a fixed message.
            AppUtil.showMessage(activity, done ? activity.savePath : "转换失败");
            // A saved file joins the library and the list of speech files.
            if (done && MediaLibrary.addTrack(activity.savePath)) {
                SettingsStore.getInstance().recentFiles.add(activity.savePath);
                SettingsStore.getInstance().save();
            }
        } else {
            activity.isSpeaking = false;
            activity.speechButton.setText("朗读");
        }
    }
}
