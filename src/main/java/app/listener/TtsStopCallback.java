/*
 * Confirm action for the text-to-speech dialog: stops any speech in progress, marks the activity's
 * popup dialog as dismissed and clears fileNameText; cancel does nothing.
 */
package app.listener;

import android.speech.tts.TextToSpeech;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.WordToSpeechActivity;

public final class TtsStopCallback implements BaseDialog.DialogActionCallback {

    public final WordToSpeechActivity activity;

    public TtsStopCallback(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        TextToSpeech tts = activity.tts;
        // tts may be null, in which case stop is skipped but the dialog flag and file name are
        // still reset.
        if (tts != null) {
            tts.stop();
        }
        activity.popupDialog.dismissed = true;
        activity.fileNameText = "";
    }

    @Override
    public final void onCancel() {

    }
}
