/*
 * Clicking the bound view selects the captured tab in the online-file screen's TabLayout; passing
 * true also moves the tab indicator.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectClickListener implements View.OnClickListener {
    public final OnlineFileActivity activity;
    public final TabLayout.Tab tab;

    public TabSelectClickListener(OnlineFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
	public final void onClick(View v) {
        this.activity.tabLayout.selectTab(this.tab, true);
    }
}
