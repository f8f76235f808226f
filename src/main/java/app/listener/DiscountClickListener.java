/*
 * Click handler that opens UpdateProActivity from the hosting AboutMeFragment with a level extra
 * of 99999, then logs a discount analytics event.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.Analytics;

public final class DiscountClickListener implements View.OnClickListener {
    public final AboutMeFragment host;

    public DiscountClickListener(AboutMeFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // The host fragment's context field is used to launch, so it must be non-null when the
        // click arrives.
        intent.setClass(this.host.context, UpdateProActivity.class);
        intent.putExtra("intent_extra_update_pro_level", 99999);
        this.host.startActivity(intent);
        // The event is logged only after startActivity returns, so a throw from the launch skips
        // it.
        Analytics.logEvent("activity", "discount");
    }
}
