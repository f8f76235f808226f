package app.listener;

import app.dialog.BaseDialog;

import com.example.ffmpeg_test.WordToSpeechActivity;

/**
 * Stops the file being written from the save-progress dialog.
 */
public final class ProcessQuitCallback implements BaseDialog.DialogActionCallback {
    public final WordToSpeechActivity activity;

    public ProcessQuitCallback(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // With no tts, confirming does nothing.
        if (activity.tts != null) {
            activity.tts.stop();
        }
    }

    /**
     * Cancelling leaves the file being written.
     */
    @Override
    public final void onCancel() {
    }
}
