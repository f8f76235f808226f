/*
 * Tab listener for the online catalog. On selection it walks the tabs, gives the selected custom
 * view the highlight background and yellow description text and resets the others to no background
 * and grey text. It then asks the activity to show that category and moves the optional circle
 * indicator.
 */
package app.listener;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;


public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final OnlineFileActivity activity;
    public final CircleIndicatorView indicator;

    public TabSelectListener(OnlineFileActivity activity, CircleIndicatorView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        final int selectedPosition = tab.getPosition();
        // The loop bound is the category count, so categories must be non-null here, and tabs
        // beyond that count are not restyled.
        int count = activity.categories.size();

        for (int i = 0; i < count; ++i) {
            TabLayout.Tab tempTab = activity.tabLayout.getTabAt(i);
            if (tempTab == null) {
                // A missing tab ends the loop, so tabs after it keep their old style.
                break;
            }
            View custView = tempTab.getCustomView();
            if (custView != null) {
                TextView desc;
                if (selectedPosition == i) {
                    custView.setBackgroundResource(R.drawable.lab_select);
                    desc = custView.findViewById(R.id.online_text_desc);
                    if (desc == null) {
                        // continue skips only the text colour; the background is already set.
                        continue;
                    }

                    desc.setTextColor(ContextCompat.getColor(activity, R.color.Yellow50));
                } else {
                    custView.setBackground(null);
                    desc = custView.findViewById(R.id.online_text_desc);
                    if (desc == null) {
                        continue;
                    }

                    desc.setTextColor(ContextCompat.getColor(activity, R.color.Grey400));
                }
            }
        }
        activity.showCategory(selectedPosition);
        CircleIndicatorView indicator = this.indicator;
        if (indicator != null) {
            indicator.select(tab.getPosition());
        }
    }

    /**
     * Nothing happens on unselect, since every selection restyles all tabs itself.
     */
    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting a tab does nothing, so showCategory is not called again.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
