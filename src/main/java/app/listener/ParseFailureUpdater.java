package app.listener;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

/**
 * Shows the failure state on the parse tips views; it touches views, so it has to run on the UI
 * thread.
 */
public final class ParseFailureUpdater implements Runnable {
    public final AiParseClickListener.ParseCallback tipsViews;

    public ParseFailureUpdater(AiParseClickListener.ParseCallback views) {
        this.tipsViews = views;
    }

    @Override
    public final void run() {
        this.tipsViews.tip.setText("\u4e0b\u9762\u7684\u53e5\u5b50\u89e3\u6790\u5931\u8d25");
        this.tipsViews.btnStart.setEnabled(true);
        // The failure icon replaces the spinner, and the button is enabled again so the user can
        // retry.
        this.tipsViews.dialog.findViewById(R.id.img_parse_sentence_tips).setVisibility(View.VISIBLE);
        this.tipsViews.dialog.findViewById(R.id.pb_parse_sentence_tips).setVisibility(View.GONE);
        TextView tipsTextView = (TextView) this.tipsViews.dialog.findViewById(R.id.tv_parse_sentence_tips);
        tipsTextView.setText("\u89e3\u6790\u5931\u8d25, \u8bf7\u68c0\u67e5\u7f51\u7edc");
        this.tipsViews.panelRet.setVisibility(View.GONE);
    }
}
