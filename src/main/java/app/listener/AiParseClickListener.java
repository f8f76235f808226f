/*
 * Opens the AI sentence-parse dialog from the home screen and can start a parse as soon as it
 * opens. onClick stops with a toast when the fragment's lyricMode is 0; otherwise it builds a
 * BaseDialog, fills the edit box with the fragment's latest lyric, and wires the start, refresh,
 * recent-history and quit buttons. Parse requests run on a new thread through
 * Analytics.requestAiParse, and the single ParseCallback forwards the outcome with runOnUiThread
 * to ParseResultRunnable or ParseFailureUpdater. The start button is disabled while a request is
 * pending, and ParseResultRunnable enables it again.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.ParseAIRecentActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class AiParseClickListener implements View.OnClickListener {
	public final HomeFragment fragment;

	public AiParseClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
        HomeFragment hf = this.fragment;
        // A lyricMode of 0 is treated as having no subtitle file, and no dialog is built in that
        // case.
        if (hf.lyricMode == 0) {
            Toast.makeText(hf.getContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
            return;
        }

        final BaseDialog dlg = new BaseDialog(hf.getActivity(), R.layout.ai_parse_dlg, 320, 360, true);
        final EditText edit = dlg.findViewById(R.id.edit_parse_sentence);
        final TextView tip = dlg.findViewById(R.id.tv_parse_sentence_tip);
        final View btnStart = dlg.findViewById(R.id.btn_start_parse);
        View btnFresh = dlg.findViewById(R.id.btn_fresh_parse_next);
        final View panelTips =  dlg.findViewById(R.id.panel_parse_sentence_tips);
        final View panelRet =  dlg.findViewById(R.id.sc_sentence_ret);
        final Switch swParseWhenShow = dlg.findViewById(R.id.switch_parse_when_show);
        // The auto-parse switch starts checked when the stored value is 1, and it defaults to 1
        // when the key is absent; AiParseSwitchListener writes the value back on each toggle.
        swParseWhenShow.setChecked(SettingsStore.getInstance().getInt("last_parse_sent_when_show", 1) == 1);
        swParseWhenShow.setOnCheckedChangeListener(new AiParseSwitchListener());

        // One callback instance serves both the automatic parse below and manual submits through
        // AiParseSubmitListener, so both update the same dialog views.
        final ParseCallback callback = new ParseCallback(tip, panelRet, dlg, panelTips, edit, btnStart);
        btnStart.setOnClickListener(new AiParseSubmitListener(edit, callback, btnStart, panelTips, dlg, tip));
        btnFresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment hf = AiParseClickListener.this.fragment;
                // updateLyric refreshes lastLyric before it is read; the tip changes only when a
                // lyric exists, but the edit box is overwritten either way.
                hf.updateLyric();
                if (hf.lastLyric.length() > 0) {
                    tip.setText("将要解析下面的句子:");
                }
                edit.setText(hf.lastLyric);
            }
        });

        // Seeds the edit box with the current lyric; an automatic parse starts only when that
        // lyric is non-empty and the switch is checked.
        hf.updateLyric();
        edit.setText(hf.lastLyric);
        String lyric = hf.lastLyric;
        if (lyric == null || lyric.length() <= 0) {
            tip.setText("没有要解析的句子");
        } else if (swParseWhenShow.isChecked()) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // The thread reads lastLyric again when it runs instead of using the value
                    // checked above.
                    Analytics.requestAiParse(callback, AiParseClickListener.this.fragment.lastLyric);
                }
            }
            ).start();
            Analytics.logEvent("AI", "parse: " + hf.lastLyric);
            // Puts the dialog into its pending state right after the thread starts: start is
            // disabled, and the tip panel is shown with the progress bar in place of the icon.
            btnStart.setEnabled(false);
            panelTips.setVisibility(View.VISIBLE);
            dlg.findViewById(R.id.img_parse_sentence_tips).setVisibility(View.GONE);
            dlg.findViewById(R.id.pb_parse_sentence_tips).setVisibility(View.VISIBLE);
            ((TextView) dlg.findViewById(R.id.tv_parse_sentence_tips)).setText("正在解析中...");
        }
        
        View btnRecent = dlg.findViewById(R.id.btn_ai_parse_recent);
        btnRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HomeFragment hf = AiParseClickListener.this.fragment;
                Intent intent = new Intent();
                intent.setClass(hf.getContext(), ParseAIRecentActivity.class);
                CheckBox cbParseInFile = dlg.findViewById(R.id.cb_ai_parse_in_file);
                // The file path is passed to the recent list only when the in-file checkbox is
                // checked; otherwise the extra is absent.
                if (cbParseInFile.isChecked()) {
                    intent.putExtra("intent_extra_param", hf.filePath);
                }

                hf.startActivity(intent);
            }
        });

        // The quit button's confirm action only sets the dialog's dismissed flag through
        // ParseDialogCallback.
        dlg.bindClickActions(R.id.btn_dlg_quit, new ParseDialogCallback(dlg));
        dlg.show();
    }

    // 接收 AI 解析结果，并在界面线程中更新对话框里的这些控件
    final class ParseCallback implements Analytics.ResultCallback {
        /**
         * Gives ParseResultRunnable a path from this callback to the fragment.
         */
        final AiParseClickListener owner = AiParseClickListener.this;
        final TextView tip;
        final View panelRet;
        final BaseDialog dialog;
        final View panelTips;
        final EditText edit;
        final View btnStart;

        ParseCallback(TextView tip, View panelRet, BaseDialog dialog, View panelTips, EditText edit, View btnStart) {
            this.tip = tip;
            this.panelRet = panelRet;
            this.dialog = dialog;
            this.panelTips = panelTips;
            this.edit = edit;
            this.btnStart = btnStart;
        }

        @Override
		public final void onResult(int code, final String text) {
            HomeFragment hf = AiParseClickListener.this.fragment;
            // The result may come from the worker thread, so the view update is posted to the
            // fragment's activity UI thread.
            hf.getActivity().runOnUiThread(new ParseResultRunnable(this, code, text));
        }

        @Override
		public final void onFailure(int code, final String error) {
            HomeFragment hf = AiParseClickListener.this.fragment;
            // The error text and code are dropped here. ParseFailureUpdater receives only the
            // callback.
            hf.getActivity().runOnUiThread(new ParseFailureUpdater(this));
        }
    }
}
