/*
 * Runnable that puts the sentence-parse dialog into its failed state: it sets failure text on the
 * tip and status views, re-enables the start button, swaps the progress bar for the tip image and
 * hides the result panel.
 */
package app.listener;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

public final class ParseFailureUpdater implements Runnable {
    public final AiParseClickListener.ParseCallback tipsViews;

    public ParseFailureUpdater(AiParseClickListener.ParseCallback views) {
        this.tipsViews = views;
    }

    @Override
    public final void run() {
        this.tipsViews.tip.setText("下面的句子解析失败");
        this.tipsViews.btnStart.setEnabled(true);
        this.tipsViews.dialog.findViewById(R.id.img_parse_sentence_tips).setVisibility(View.VISIBLE);
        this.tipsViews.dialog.findViewById(R.id.pb_parse_sentence_tips).setVisibility(View.GONE);
        TextView tipsTextView = this.tipsViews.dialog.findViewById(R.id.tv_parse_sentence_tips);
        tipsTextView.setText("解析失败, 请检查网络");
        this.tipsViews.panelRet.setVisibility(View.GONE);
    }
}
