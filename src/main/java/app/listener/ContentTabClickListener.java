/*
 * Click handler for one tab's custom view that selects that tab in the activity's TabLayout, so
 * taps on the custom layout go through normal tab selection and its listeners.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.ContentFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class ContentTabClickListener implements View.OnClickListener {
    public final ContentFileActivity activity;
    public final TabLayout.Tab tab;

    public ContentTabClickListener(ContentFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        // The second argument tells TabLayout to move its indicator as well.
        this.activity.tabLayout.selectTab(this.tab, true);
    }
}
