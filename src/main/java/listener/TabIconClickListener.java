package listener;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * A tap on a tab's icon selects that tab.
 */
public final class TabIconClickListener implements View.OnClickListener {
    public final RecentFileActivity activity;
    public final TabLayout.Tab tab;

    public TabIconClickListener(RecentFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        // Selecting a tab that is already selected leaves the selection unchanged; TabLayout
        // reports it as reselected instead.
        tab.select();
    }
}
