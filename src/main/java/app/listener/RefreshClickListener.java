/*
 * Limits the about screen's expire-time refresh to one reload per more than 10 seconds; faster
 * clicks get a toast instead.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

public final class RefreshClickListener implements View.OnClickListener {
    public final AboutMeFragment host;

    public RefreshClickListener(AboutMeFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        long now = System.currentTimeMillis() / 1000L;
        if (now - this.host.expireTimestamp > 10L) {
            this.host.loadExpireTime();
            // The timestamp moves only on an actual reload, so clicks at 0, 5 and 11 s reload at 0
            // and 11.
            this.host.expireTimestamp = now;
        } else {
            Toast.makeText(this.host.context, "您刷新的太快了", Toast.LENGTH_SHORT).show();
        }
    }
}
