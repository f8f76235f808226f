package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class MarketScoreClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public MarketScoreClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
            // The event is logged only after startActivity returns, so failed launches are not
            // counted.
            Analytics.logEvent("about_me", "market_score");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity.context, "打开应用市场失败", Toast.LENGTH_SHORT).show();
        }
    }
}
