/*
 * Restyles the first four tabs of the content activity each time one is selected. The chosen tab's
 * label gets the Yellow50 color and its icon full opacity, and the others get Grey400 and half
 * opacity. Only selection does work; the reselect and unselect callbacks are empty.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.ContentFileActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;

public final class ContentTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ContentFileActivity activity;

    public ContentTabSelectedListener(ContentFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The tab count of four is fixed here. A missing tab stops the loop at once, so tabs after
        // a gap keep their old look.
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab t = this.activity.tabLayout.getTabAt(i);
            if (t == null) {
                return;
            }
            View view = t.getCustomView();
            // Tabs without a custom view are skipped, and each child lookup is null-checked, so a
            // layout lacking text_desc or pic_desc is only partly restyled.
            if (view != null) {
                TextView desc = view.findViewById(R.id.text_desc);
                if (position == i) {
                    if (desc != null) {
                        desc.setTextColor(ContextCompat.getColor(this.activity, R.color.Yellow50));
                    }
                    ImageView pic = view.findViewById(R.id.pic_desc);
                    if (pic != null) {
                        pic.setAlpha(1.0f);
                    }
                } else {
                    if (desc != null) {
                        desc.setTextColor(ContextCompat.getColor(this.activity, R.color.Grey400));
                    }
                    ImageView pic = view.findViewById(R.id.pic_desc);
                    if (pic != null) {
                        pic.setAlpha(0.5f);
                    }
                }
            }
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
