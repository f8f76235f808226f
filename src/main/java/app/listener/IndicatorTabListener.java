package app.listener;

import android.view.View;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

/**
 * Upgrade choices: the selected tab is marked, remembered as the choice to pay for
 * (pendingTab), and its dot is lit on the indicator.
 */
public final class IndicatorTabListener implements TabLayout.OnTabSelectedListener {
    public final UpdateProActivity activity;
    public final CircleIndicatorView indicator;

    public IndicatorTabListener(UpdateProActivity activity, CircleIndicatorView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Recorded before styling, so pendingTab follows the selection even when the tab has no
        // custom view.
        activity.pendingTab = tab.getPosition();
        View view = tab.getCustomView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.lab_select);
        }
        if (indicator != null) {
            indicator.select(tab.getPosition());
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // Clearing the background undoes the lab_select mark. Tabs without a custom view get no
        // marking either way.
        View view = tab.getCustomView();
        if (view != null) {
            view.setBackground(null);
        }
    }

    /**
     * Reselecting changes nothing, since pendingTab already holds this position.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
