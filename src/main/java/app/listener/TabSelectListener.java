package app.listener;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import w.a_2;

public final class TabSelectListener implements TabLayout.d {
    public final OnlineFileActivity activity;
    public final CircleIndicatorView indicator;

    public TabSelectListener(OnlineFileActivity activity, CircleIndicatorView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public final void c(TabLayout.g_2 tab) {
        final OnlineFileActivity activity = this.activity;
        final int selectedPosition = tab.d;
        int count = activity.categories.size();

        // Limited by the category count, so tabs past it are never restyled; a missing tab ends
        // the loop.
        for (int i = 0; i < count; ++i) {
            TabLayout.g_2 tempTab = activity.tabLayout.i(i);
            if (tempTab == null) {
                break;
            }
            View custView = tempTab.e;
            if (custView != null) {
                TextView desc;
                if (selectedPosition == i) {
                    custView.setBackgroundResource(R.drawable.lab_select);
                    desc = custView.findViewById(R.id.online_text_desc);
                    // A custom view without the text view keeps its background change but skips
                    // the colour.
                    if (desc == null) {
                        continue;
                    }

                    desc.setTextColor(a_2.d.a(activity, R.color.Yellow50));
                } else {
                    custView.setBackground(null);
                    desc = custView.findViewById(R.id.online_text_desc);
                    if (desc == null) {
                        continue;
                    }

                    desc.setTextColor(a_2.d.a(activity, R.color.Grey400));
                }
            }
        }
        // Runs after restyling, using the same position that was used for highlighting.
        activity.selectCategory(selectedPosition);
        CircleIndicatorView indicator = this.indicator;
        if (indicator != null) {
            indicator.b(tab.d);
        }
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a() {
    }
}
