/*
 * Saves the dictionary dialog's current word into the stored map of marked words. Nothing happens
 * without a current word, and when expire_state is 1 a message is shown instead. Otherwise the
 * word gets a timestamp, is stored under its text, and a toast, an analytics event and an
 * ActionFileCountChange broadcast follow.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class MarkWordClickListener implements View.OnClickListener {
    public final DictionaryDialog dialog;

    public MarkWordClickListener(DictionaryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.currentWord != null) {
            if (SettingsStore.getInstance().getInt("expire_state", 0) == 1) {
                AppUtil.showMessage(this.dialog.activity, "收藏单词为vip功能 请升级为Pro版");
                return;
            }

            SettingsStore store = SettingsStore.getInstance();
            SettingsStore.LocalFileEntry word = this.dialog.currentWord;
            // load() runs before the put and save() after it, so the map is refreshed from storage
            // before this word is added and written out.
            store.load();
            if (word != null) {
                // Seconds since the epoch cast to int, e.g. 1,700,000,000,000 ms becomes
                // 1,700,000,000.
                word.timestamp = (int) (System.currentTimeMillis() / 1000L);
                // Keyed by the word text, so marking the same word again replaces its entry and
                // refreshes its timestamp.
                store.markedWords.put(word.word, word);
                store.save();
            }

            Toast.makeText(this.dialog.activity, "收藏成功", Toast.LENGTH_SHORT).show();
            Analytics.logEvent("word", "mark word: " + this.dialog.currentWord.word);
            Intent intent = new Intent("ActionFileCountChange");
            this.dialog.activity.sendBroadcast(intent);
        }

    }
}
