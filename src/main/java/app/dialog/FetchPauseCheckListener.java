/*
 * Stores the dictionary dialog's pause switch as "1" when checked and "0" otherwise, under the key
 * DictionaryDialog reads to restore it.
 */
package app.dialog;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.Util.SettingsStore;

public final class FetchPauseCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        SettingsStore.getInstance().putString("last_fetch_word_pause", checked ? "1" : "0");
    }
}
