/*
 * Submits the sentence typed in the AI parse dialog. A non-empty sentence is sent on a new thread
 * through Analytics.requestAiParse with the supplied callback, logged, and shown as pending in the
 * dialog; an empty one only gets a message in the given tip view. Both branches end by writing
 * their message to the tip view that branch chose.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;

public final class AiParseSubmitListener implements View.OnClickListener {
    public final EditText text;
    public final Analytics.ResultCallback callback;
    public final View submitButton;
    public final View tipsPanel;
    public final BaseDialog dialog;
    public final TextView tipText;

    public AiParseSubmitListener(EditText text, Analytics.ResultCallback callback, View button, View tipPanel, BaseDialog dialog, TextView tipText) {
        this.text = text;
        this.callback = callback;
        this.submitButton = button;
        this.tipsPanel = tipPanel;
        this.dialog = dialog;
        this.tipText = tipText;
    }

    @Override
    public final void onClick(View v) {
        // The text is captured once here, so edits made while the request runs do not change what
        // is sent.
        final String sentence = text.getText().toString();
        TextView tipText;
        String msg;

        if (sentence.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    Analytics.requestAiParse(callback, sentence);
                }
            }).start();
            Analytics.logEvent("AI", "parse: " + sentence);
            // Disabling stops a second request while one is pending; this class never enables the
            // button again.
            submitButton.setEnabled(false);
            tipsPanel.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.img_parse_sentence_tips).setVisibility(View.GONE);
            dialog.findViewById(R.id.pb_parse_sentence_tips).setVisibility(View.VISIBLE);
            tipText = (TextView)dialog.findViewById(R.id.tv_parse_sentence_tips);
            msg = "正在解析中...";
        } else {
            // In the empty case the message goes to the sentence tip, not to the pending-status
            // text.
            tipText = this.tipText;
            msg = "没有要解析的句子";
        }

        tipText.setText(msg);
    }
}
