/*
 * Click handler that starts or stops text-to-speech for the typed text. It logs at most the first
 * 100 characters, returns early when a VIP tip is shown, then speaks or stops depending on the
 * activity's isSpeaking flag. That flag and the status label change only after a successful speak
 * call or on stop.
 */
package app.listener;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.WordToSpeechActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class SpeakClickListener implements View.OnClickListener {
    public final WordToSpeechActivity activity;
    public final EditText inputText;
    public final TextView statusView;

    public SpeakClickListener(WordToSpeechActivity activity, EditText inputText, TextView statusView) {
        this.activity = activity;
        this.inputText = inputText;
        this.statusView = statusView;
    }

    /**
     * 播放或停止当前文本
     */
    @Override
    public final void onClick(View v) {
        String text = this.inputText.getText().toString();
        int maxPrint = 100;
        int tempLength;

        // Clamping keeps substring in range: a 250-character input logs characters 0 to 99, while
        // a 40-character one logs all 40.
        if (text.length() <= maxPrint) {
            tempLength = text.length();
        } else {
            tempLength = maxPrint;
        }

        String logText = text.substring(0, tempLength);
        Analytics.logEvent("speech", "engine: " + this.activity.currentEngine + " speak text: " + logText);

        //判断是否vip
        if (WordToSpeechActivity.showVipTipIfNeeded(this.activity)) {
            return;
        }
        // Without an engine the click does nothing past the log and VIP check.
        if (this.activity.tts != null) {
            if (text.length() == 0) {
                Toast.makeText(this.activity.context, "输入为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!this.activity.isSpeaking) {
                // Line breaks, and spaces as well when stopOnWord is set, become commas; in that
                // mode "hi there" becomes "hi,there".
                text = text.replace("\n", ",");
                if (this.activity.stopOnWord) {
                    text = text.replace(" ", ",");
                }
                int result = this.activity.tts.speak(text, TextToSpeech.QUEUE_ADD, null, "speak");
                // speak returns a negative code on failure, and then isSpeaking stays false and
                // the label is unchanged.
                if (result < 0) {
                    Toast.makeText(this.activity.context, "\u6717\u8bfb\u5931\u8d25", Toast.LENGTH_SHORT).show();
                } else {
                    this.activity.isSpeaking = true;
                    this.statusView.setText("\u505c\u6b62\u6717\u8bfb");
                }
            } else {
                this.activity.tts.stop();
                this.statusView.setText("\u6717\u8bfb");
                this.activity.isSpeaking = false;
            }
        }
    }

}
