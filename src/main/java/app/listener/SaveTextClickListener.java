/*
 * Saves the typed text as speech audio in the "speech" storage folder through the activity's
 * text-to-speech engine. After logging, it stops if a VIP tip is shown, if there is no engine or
 * while speaking; otherwise it picks a file name, queues synthesis and shows a progress dialog
 * whose quit buttons lead to the activity's quit callbacks. SetFileNameClickListener supplies the
 * optional custom name through activity.lastText.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.WordToSpeechActivity;

import app.dialog.BaseDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SaveTextClickListener implements View.OnClickListener {
    public final WordToSpeechActivity activity;
    public final EditText editText;

    public SaveTextClickListener(WordToSpeechActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String text = this.editText.getText().toString();
        // Only the first 100 characters go into the log; a 30-character text is logged whole.
        Analytics.logEvent("speech", "engine: " + this.activity.currentEngine + " save text: "
                + text.substring(0, text.length() <= 100 ? text.length() : 100));
        if (WordToSpeechActivity.showVipTipIfNeeded(this.activity)) {
            return;
        }
        if (activity.tts == null) {
            return;
        }
        if (activity.isSpeaking) {
            Toast.makeText(activity.context, "请先暂停朗读", Toast.LENGTH_SHORT).show();
        } else if (text.length() > 0) {
            // a name set by the user wins over the timestamped default
            String defaultName = "speech-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".mp3";
            // Name set through the file-name button; it reuses the same file on every save, and
            // only its last part is kept so the file stays in the speech folder.
            String fileName = activity.lastText.length() > 0 ? activity.lastText + ".mp3" : defaultName;
            File file = new File(AppUtil.getStorageDir("speech"), new File(fileName).getName());
            // synthesizeToFile only queues the work; a negative return such as TextToSpeech.ERROR
            // means the request was not accepted, so no dialog is shown.
            if (activity.tts.synthesizeToFile(text, null, file, "save_file") < 0) {
                Toast.makeText(activity.context, "转换失败", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is built once and reused on later saves, so its button callbacks are
                // bound only once.
                if (activity.progressDialog == null) {
                    activity.progressDialog = new BaseDialog(activity, R.layout.processing_dialog, 250, 130, true);
                    activity.progressDialog.bindClickActions(R.id.btn_dlg_quit, new SpeechDialogQuitCallback(activity));
                    activity.progressDialog.bindClickActions(R.id.btn_process_quit, new ProcessQuitCallback(activity));
                }
                activity.progressDialog.show();
                // savePath is set after the dialog appears and holds the target of the latest
                // save.
                activity.savePath = file.getPath();
            }
        } else {
            Toast.makeText(this.activity.context, "输入为空", Toast.LENGTH_SHORT).show();
        }
    }
}
