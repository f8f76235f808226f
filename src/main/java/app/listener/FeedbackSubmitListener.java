/*
 * Click handler for the feedback form that allows one submission per minute, using a timestamp
 * kept in SettingsStore. A passing click starts a background FeedbackTask with the content and
 * contact text and then saves both and the submit time. The FeedbackSubmitCallback given to the
 * task ties its result back to this activity. Empty content gets a toast and nothing is sent.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;


import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final FeedbackActivity activity;
    public final EditText contentInput;
    public final EditText contactInput;


    public FeedbackSubmitListener(FeedbackActivity activity, EditText contentInput, EditText contactInput) {
        this.activity = activity;
        this.contentInput = contentInput;
        this.contactInput = contactInput;
    }

    @Override
    public final void onClick(View v) {
        long time = System.currentTimeMillis();
        String lastTimeStr = SettingsStore.getInstance().getString("last_feedback_time");
        // Saved times are epoch milliseconds, far longer than six characters, so a shorter value
        // means there was no earlier submission.
        if(lastTimeStr.length() > 6) {
            long last = Long.parseLong(lastTimeStr);
            // For example, a click 45,000 ms after the saved time is refused, while one 60,000 ms
            // or more later goes through.
            if(time - last < 60 * 1000) {
                Toast.makeText(this.activity.context, "提交过于频繁，请1分钟后再试", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String content = contentInput.getText().toString();
        String contact = contactInput.getText().toString();
        if (content != null && content.length() > 0) {
            new Thread(new FeedbackTask(content, contact,new FeedbackSubmitCallback(this.activity))).start();
            SettingsStore.getInstance().putString("last_feedback_content", content);
            SettingsStore.getInstance().putString("last_feedback_contact", contact);
            // The time is saved only on this path, so a rejected empty submit does not restart the
            // one-minute window.
            SettingsStore.getInstance().putString("last_feedback_time", time + "");
        } else {
            Toast.makeText(this.activity.context, "意见为空", Toast.LENGTH_SHORT).show();
        }
    }
}
