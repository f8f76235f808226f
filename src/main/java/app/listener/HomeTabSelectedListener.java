/*
 * Handles home tab selection in two steps. Selecting tab 1 first asks for storage permission, and
 * then all three tabs are restyled so the selected one stands out. The permission request is
 * asynchronous: its callback only shows toasts or opens settings, and the restyling below does not
 * wait for it.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;
import com.google.android.material.tabs.TabLayout;
import permission.PermissionCallback;
import permission.PermissionHelper;
import androidx.core.content.ContextCompat;

import java.util.List;

public final class HomeTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final HomeActivity activity;

    public HomeTabSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();

        if (position == 1) {
            // Only position 1 asks for storage access. The request is made each time that tab is
            // selected, including after an earlier grant.
            AppUtil.requestStoragePermission(this.activity, new PermissionCallback() {
                @Override
                public final void onDenied(List<String> permissions, boolean isForever) {
                    // A permanent denial can no longer be asked for in a dialog, so the user is
                    // sent to the settings page with the denied permission list.
                    if (isForever) {
                        Toast.makeText(activity.context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                        PermissionHelper.openSettings(activity.context, permissions);
                    } else {
                        Toast.makeText(activity.context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public final void onGranted(boolean isPartial) {
                    // The toast appears only when isPartial is false; a partial grant shows
                    // nothing.
                    if (!isPartial) {
                        Toast.makeText(activity.getBaseContext(), "获取读写文件部分权限成功", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // The home tab count of three is fixed here. The loop returns at the first missing tab,
        // which leaves later tabs unstyled.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab currentTab = this.activity.tabLayout.getTabAt(i);
            if (currentTab == null) {
                return;
            }

            View view = currentTab.getCustomView();
            if (view != null) {
                TextView desc = view.findViewById(R.id.text_desc);

                // The selected tab gets a Yellow50 label and an opaque icon, the others get
                // Grey400 and alpha 0.5, and each view is null-checked.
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
