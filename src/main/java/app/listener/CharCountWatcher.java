/*
 * Keeps a text field to at most 4000 characters. After every edit it shows the current length in a
 * label, and when the text is longer it cuts it to the first 4000 characters and shows a short
 * toast. Only afterTextChanged does any work.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.WordToSpeechActivity;

public final class CharCountWatcher implements TextWatcher {
    public final WordToSpeechActivity activity;
    public final EditText input;
    public final TextView countView;

    public CharCountWatcher(WordToSpeechActivity activity, EditText input, TextView countView) {
        this.activity = activity;
        this.input = input;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the field rather than the Editable. The setText below runs this method again with
        // exactly 4000 characters, which only relabels the count, so the cut happens once.
        // Example: a paste reaching 4100 shows 4100, then 4000.
        String content = input.getText().toString();
        int totalLen = content.length();
        countView.setText("字数: " + totalLen);
        if (totalLen > 4000) {
            content = content.substring(0, 4000);
            input.setText(content);
            Toast.makeText(activity.context, "字数上限为4000, 已截断", Toast.LENGTH_SHORT).show();
        }
    }
}
