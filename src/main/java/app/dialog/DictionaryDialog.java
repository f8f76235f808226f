/*
 * Shows a word's entry from a web dictionary in a WebView inside a bottom-placed, non-persistent
 * dialog. The source is an index restored from settings and mapped to a base URL by updateDictUrl.
 * showWord appends the encoded word to that URL, loads it and shows the dialog. Helper listeners
 * handle the pause switch, marking the word, toggling the settings panel and switching the source,
 * reading currentWord and dictIndex from this object.
 */
package app.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SettingsStore.LocalFileEntry;

public final class DictionaryDialog extends BaseDialog {
    /**
     * The last word passed to showWord and null until then; the mark and source listeners read it.
     */
    public LocalFileEntry currentWord = null;
    /**
     * Index into the cases of updateDictUrl, set from settings and by DictSourceClickListener.
     */
    public int dictIndex = 0;
    /**
     * The base URL the encoded word is appended to; this default is the one for index 0.
     */
    public String dictUrl = "https://www.iciba.com/word?w=";

    public DictionaryDialog(Activity activity, int width, int height) {
        super(activity, R.layout.dlg_dictionary, width, height, false);
        WebView web = this.findViewById(R.id.web_view_dict);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new DictWebViewClient());
        Switch pause = this.findViewById(R.id.switch_pause_fetch_word);
        // The switch is on when the stored value is 1, which is also the default when nothing is
        // stored; FetchPauseCheckListener writes it back as 1 or 0.
        pause.setChecked(SettingsStore.getInstance().getInt("last_fetch_word_pause", 1) == 1);
        pause.setOnCheckedChangeListener(new FetchPauseCheckListener());
        this.findViewById(R.id.btn_mark_word).setOnClickListener(new MarkWordClickListener(this));
        View settingTitle = this.findViewById(R.id.tv_dict_setting);
        View settingContent = this.findViewById(R.id.dictionary_setting);
        settingTitle.setOnClickListener(new DictSettingClickListener(settingContent));
        View dictSrc = this.findViewById(R.id.tv_dict_src);
        dictSrc.setOnClickListener(new DictSourceClickListener(this));
        this.dictIndex = SettingsStore.getInstance().getInt("last_dict_web_from", 0);
        this.updateDictUrl();
    }

    public final void updateDictUrl() {
        // An index outside 0 to 3 matches no case and leaves dictUrl as it was, either the
        // previous source or the index-0 default.
        switch (this.dictIndex) {
            case 0:
                this.dictUrl = "https://www.iciba.com/word?w=";
                break;
            case 1:
                this.dictUrl = "http://mobile.youdao.com/dict?le=eng&q=";
                break;
            case 2:
                this.dictUrl = "http://www.bing.com/dict/search?q=";
                break;
            case 3:
                this.dictUrl = "https://mdict.yingyuw.cn/";
                break;
        }

    }

    /**
     * A null word is ignored. The word text is encoded into the URL.
     */
    public final void showWord(LocalFileEntry word) {
        if (word != null) {
            WebView web = this.findViewById(R.id.web_view_dict);
            // Uri.encode turns spaces and non-ASCII letters into escapes in the query, e.g. with
            // index 0 the word "ice cream" loads the base URL followed by ice%20cream.
            web.loadUrl(this.dictUrl + android.net.Uri.encode(word.word));
            // Entries without a path hide the pause switch and the mark button; others show them.
            Switch pauseSwitch = this.findViewById(R.id.switch_pause_fetch_word);
            View markWord = this.findViewById(R.id.btn_mark_word);
            if (word.path == null) {
                pauseSwitch.setVisibility(View.GONE);
                markWord.setVisibility(View.GONE);
            } else {
                pauseSwitch.setVisibility(View.VISIBLE);
                markWord.setVisibility(View.VISIBLE);
                // Only words that have a path are logged.
                Analytics.logEvent("word", "fetch word: " + word.word);
            }

            // Stored before showing so that a later source change can reload this word.
            this.currentWord = word;
            this.show();
            // Gravity is set after show, the same order as showAtBottom in BaseDialog.
            this.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

    }
}
