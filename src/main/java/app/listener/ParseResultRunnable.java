package app.listener;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.SettingsStore;

/**
 * Applies a parse result on the UI thread. Code 0 is success, any other code is failure, and 3
 * also shows a quota toast.
 */
public final class ParseResultRunnable implements Runnable {
    public final AiParseClickListener.ParseCallback parent;
    public final int resultCode;
    public final String text;

    @Override
    public final void run() {
        AiParseClickListener.ParseCallback parentObj = this.parent;

        if (ParseResultRunnable.this.resultCode == 0) {
            parentObj.tip.setText("下面的句子解析成功");
            // The panel is hidden and then shown again in the same pass, so it always ends up
            // visible.
            parentObj.panelRet.setVisibility(View.GONE);
            parentObj.panelRet.setVisibility(View.VISIBLE);
            TextView tvRet = new TextView(parentObj.owner.fragment.getContext());
            tvRet.setText(ParseResultRunnable.this.text);
            tvRet.setTextSize(14.0F);
            Context context = parentObj.owner.fragment.getContext();
            int colorId = R.color.Grey300;
            tvRet.setTextColor(ContextCompat.getColor(context, colorId));
            ViewGroup retLayout = (LinearLayout)parentObj.dialog.findViewById(R.id.tv_sentence_ret_ll);
            // Old results are cleared so that repeated parses do not stack up in the result list.
            retLayout.removeAllViews();
            retLayout.addView(tvRet);
            TextView tvEnd = new TextView(parentObj.owner.fragment.getContext());
            tvEnd.setText("\n******解析结束******");
            tvEnd.setTextSize(10.0F);
            tvEnd.setTextColor(ContextCompat.getColor(parentObj.owner.fragment.getContext(), R.color.Grey500));
            retLayout.addView(tvEnd);
            parentObj.panelTips.setVisibility(View.GONE);
            String sentence = parentObj.edit.getText().toString();
            HomeFragment hf = parentObj.owner.fragment;
            long startPos = hf.repeatPosA;
            long endPos = hf.repeatPosB;
            // playMode2 为 2 时以当前歌词时间作为起止位置
            if (hf.playMode2 == 2) {
                startPos = hf.lastLyricTime;
                endPos = startPos;
            }

            SettingsStore ss = hf.settings;
            SettingsStore.LyricRecord lr = new SettingsStore.LyricRecord(sentence, hf.filePath, ParseResultRunnable.this.text, startPos, endPos);
            // Records are reloaded before the put so that entries saved elsewhere are not
            // overwritten by a stale map.
            ss.load();
            // Stored in seconds. For example, 1700000000123 ms becomes 1700000000.
            lr.time = (int)(System.currentTimeMillis() / 1000L);
            // Records with an equal key replace the earlier entry instead of adding a new one.
            ss.lyricRecords.put(lr.key, lr);
            ss.save();
        } else {
            parentObj.tip.setText("下面的句子解析失败");
            parentObj.dialog.findViewById(R.id.img_parse_sentence_tips).setVisibility(View.VISIBLE);
            parentObj.dialog.findViewById(R.id.pb_parse_sentence_tips).setVisibility(View.GONE);
            TextView tips = (TextView)parentObj.dialog.findViewById(R.id.tv_parse_sentence_tips);
            tips.setText(new StringBuilder().append("解析失败: ").append(ParseResultRunnable.this.text).toString());
            parentObj.panelRet.setVisibility(View.GONE);
            if (ParseResultRunnable.this.resultCode == 3) {
                Toast.makeText(parentObj.owner.fragment.getContext(), "次数不足，请联系客户或者购买vip", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs on both paths, so the start button is usable again after success or failure.
        parentObj.btnStart.setEnabled(true);
    }

    public ParseResultRunnable(AiParseClickListener.ParseCallback parentObj, int resultCode, String text) {
        this.parent = parentObj;
        this.resultCode = resultCode;
        this.text = text;
    }
}
