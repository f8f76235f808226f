package app.listener;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Highlights the selected tab in yellow at full opacity and dims the others to grey at half
 * opacity.
 */
public final class TabColorListener implements TabLayout.OnTabSelectedListener {
    public final RecentFileActivity activity;

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // Assumes three tabs. A missing tab ends the loop early, leaving later tabs unstyled.
        int count = 3;
        for (int i = 0; i < count; i++) {
            TabLayout.Tab currentTab = this.activity.tabLayout.getTabAt(i);
            if (currentTab == null) {
                return;
            }
            // Tabs without a custom view, text or icon are skipped silently.
            View view = currentTab.getCustomView();
            if (view != null) {
                TextView textView = view.findViewById(R.id.text_desc);
                ImageView icon;
                if (pos == i) {
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(this.activity, R.color.Yellow50));
                    }
                    icon = view.findViewById(R.id.pic_desc);
                    if (icon != null) {
                        icon.setAlpha(1.0f);
                    }
                } else {
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(this.activity, R.color.Grey400));
                    }
                    icon = view.findViewById(R.id.pic_desc);
                    if (icon != null) {
                        icon.setAlpha(0.5f);
                    }
                }
            }
        }
    }

    public TabColorListener(RecentFileActivity activity) {
        this.activity = activity;
    }
}
