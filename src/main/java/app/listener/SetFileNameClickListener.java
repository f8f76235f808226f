/*
 * Stores the typed text in activity.lastText, which SaveTextClickListener uses as the base of the
 * saved .mp3 name; an empty field is refused with a toast.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.WordToSpeechActivity;

public final class SetFileNameClickListener implements View.OnClickListener {
    public final WordToSpeechActivity activity;
    public final EditText editText;

    public SetFileNameClickListener(WordToSpeechActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String name = this.editText.getText().toString();
        // Only zero length is refused; a name made of spaces passes, since nothing is trimmed.
        if (name.length() == 0) {
            Toast.makeText(this.activity.context, "名字为空", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.lastText = name;
        Toast.makeText(this.activity.context, "设置文件名成功", Toast.LENGTH_SHORT).show();
    }
}
