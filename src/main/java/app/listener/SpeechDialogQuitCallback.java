package app.listener;

import app.dialog.BaseDialog;

import com.example.ffmpeg_test.WordToSpeechActivity;

/**
 * Closing the save-progress dialog: the dialog goes, the file keeps being written and its
 * completion is still reported.
 */
public final class SpeechDialogQuitCallback implements BaseDialog.DialogActionCallback {
    public final WordToSpeechActivity activity;

    public SpeechDialogQuitCallback(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    /**
     * Neither button touches tts, so the write continues and SpeechProgressListener still reports
     * its end.
     */
    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}
