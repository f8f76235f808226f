package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.SpeechFileActivity;
import com.example.ffmpeg_test.WordToSpeechActivity;

/**
 * Opens the list of text-to-speech files.
 */
public final class OpenFileListClickListener implements View.OnClickListener {
    public final WordToSpeechActivity activity;

    public OpenFileListClickListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The activity itself is the Intent's context, so SpeechFileActivity opens in the same
        // task on top of it.
        activity.startActivity(new Intent(activity, SpeechFileActivity.class));
    }
}
