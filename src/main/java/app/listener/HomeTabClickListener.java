/*
 * Click handler for a home tab's custom view that selects the tab in HomeActivity's TabLayout,
 * which runs the layout's selection listeners.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.HomeActivity;
import com.google.android.material.tabs.TabLayout;

public final class HomeTabClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final TabLayout.Tab tab;

    public HomeTabClickListener(HomeActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        // Passing true also moves the selection indicator.
        this.activity.tabLayout.selectTab(this.tab, true);
    }
}
