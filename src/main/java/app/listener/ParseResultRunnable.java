/*
 * Applies an AI parse outcome to the parse dialog on the UI thread. A resultCode of 0 shows the
 * result text in the dialog's result layout and saves a LyricRecord; any other code shows the
 * failure text, and code 3 also shows a quota toast. Both paths enable the start button again.
 */
package app.listener;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class ParseResultRunnable implements Runnable {
    public final AiParseClickListener.ParseCallback parent;
    public final int resultCode;
    public final String text;

    @Override
    public final void run() {

        if (this.resultCode == 0) {
            parent.tip.setText("下面的句子解析成功");
            parent.panelRet.setVisibility(View.GONE);
            parent.panelRet.setVisibility(View.VISIBLE);
            TextView tvRet = new TextView(parent.owner.fragment.getContext());
            tvRet.setText(this.text);
            tvRet.setTextSize(14.0F);
            Context context = parent.owner.fragment.getContext();
            tvRet.setTextColor(ContextCompat.getColor(context, R.color.Grey300));
            ViewGroup retLayout = parent.dialog.findViewById(R.id.tv_sentence_ret_ll);
            // Clearing first keeps only the latest result; otherwise repeated parses would stack
            // up in the layout.
            retLayout.removeAllViews();
            retLayout.addView(tvRet);
            TextView tvEnd = new TextView(parent.owner.fragment.getContext());
            tvEnd.setText("\n******解析结束******");
            tvEnd.setTextSize(10.0F);
            tvEnd.setTextColor(ContextCompat.getColor(parent.owner.fragment.getContext(), R.color.Grey500));
            retLayout.addView(tvEnd);
            parent.panelTips.setVisibility(View.GONE);
            // The sentence is read from the edit box now, so any edit made after submitting is
            // what gets stored with the result.
            String sentence = parent.edit.getText().toString();
            HomeFragment hf = parent.owner.fragment;
            // By default the record takes the fragment's repeat A and B positions as its start and
            // end.
            long startPos = hf.repeatPosA;
            long endPos = hf.repeatPosB;
            // selectedPlayMode 为 2 时以当前歌词时间作为起止位置
            if (hf.selectedPlayMode == 2) {
                startPos = hf.lastLyricTime;
                endPos = startPos;
            }

            SettingsStore settings = hf.settings;
            SettingsStore.LyricRecord record = new SettingsStore.LyricRecord(sentence, hf.filePath, this.text, startPos, endPos);
            // The map is reloaded before the put, so the new record joins the current stored
            // records and save writes them back together.
            settings.load();
            // The time is whole seconds since the epoch, cast to int; for example
            // 1,700,000,000,123 ms becomes 1,700,000,000.
            record.time = (int)(System.currentTimeMillis() / 1000L);
            // Records are keyed by record.key, so a record with the same key replaces the earlier
            // one.
            settings.lyricRecords.put(record.key, record);
            settings.save();
        } else {
            parent.tip.setText("下面的句子解析失败");
            parent.dialog.findViewById(R.id.img_parse_sentence_tips).setVisibility(View.VISIBLE);
            parent.dialog.findViewById(R.id.pb_parse_sentence_tips).setVisibility(View.GONE);
            TextView tips = parent.dialog.findViewById(R.id.tv_parse_sentence_tips);
            tips.setText("解析失败: " + this.text);
            parent.panelRet.setVisibility(View.GONE);
            // Code 3 alone adds a toast about running out of parse attempts.
            if (this.resultCode == 3) {
                Toast.makeText(parent.owner.fragment.getContext(), "次数不足，请联系客户或者购买vip", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for both outcomes, so the start button disabled when the request was sent can be
        // used again.
        parent.btnStart.setEnabled(true);
    }

    public ParseResultRunnable(AiParseClickListener.ParseCallback parent, int resultCode, String text) {
        this.parent = parent;
        this.resultCode = resultCode;
        this.text = text;
    }
}
