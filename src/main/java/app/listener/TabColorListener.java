package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class TabColorListener implements TabLayout.d {
    public final RecentFileActivity activity;

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        int pos = tab.d;
        int count = 3;
        for (int i = 0; i < count; i++) {
            TabLayout.g_2 tab2 = this.activity.tabLayout.i(i);
            if (tab2 == null) {
                return;
            }
            View view = tab2.e;
            if (view != null) {
                TextView textView = view.findViewById(R.id.text_desc);
                ImageView icon;
                if (pos == i) {
                    if (textView != null) {
                        textView.setTextColor(w.a_2.d.a(this.activity, R.color.Yellow50));
                    }
                    icon = view.findViewById(R.id.pic_desc);
                    if (icon != null) {
                        icon.setAlpha(1.0f);
                    }
                } else {
                    if (textView != null) {
                        textView.setTextColor(w.a_2.d.a(this.activity, R.color.Grey400));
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
