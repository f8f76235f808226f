/*
 * Click handler that opens a drop-down menu of three contact entries below the clicked view. The
 * entries carry the tags qq, qq_group and vx, and the item listener dispatches on the tag, not on
 * the position. Picking an entry tries to open an external app for that contact, copies the
 * matching id held by FeedbackActivity to the clipboard, shows a toast and logs an analytics event
 * under "about_me". The popup is dismissed after every item click, including one whose tag matches
 * no branch.
 */
package com.example.ffmpeg_test;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.cache.BaseActivity;
import app.cache.ClipboardHelper;
import com.example.ffmpeg_test.Util.Analytics;
import app.dialog.MenuPopup;

import java.util.ArrayList;
import java.util.Objects;

public final class FeedbackContactClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    @Override
    public final void onClick(View view) {
        MenuPopup menuPopup = new MenuPopup(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> list = new ArrayList<>();
        list.add(new MenuAdapter.MenuItem("qq", "qq", 0));
        list.add(new MenuAdapter.MenuItem("qq 群", "qq_group", 0));
        list.add(new MenuAdapter.MenuItem("微信", "vx", 0));
        menuPopup.setItems(list);
        // The width is fixed at 160 and the height grows with the item count: three items give 3 ×
        // 45.5 = 136.5.
        menuPopup.setSize(160.0F, list.size() * 45.5F);
        menuPopup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int position) {
                // getItem may return null. The tag then falls back to "", which matches no branch,
                // so the click only dismisses the menu.
                MenuAdapter.MenuItem item = menuPopup.getItem(position);
                String tag;
                if (item != null) {
                    tag = item.tag;
                } else {
                    tag = "";
                }
                // The event name starts as "qq" and is switched to "qq_group" before the group
                // branch. The vx branch logs the literal "VX" instead.
                String event = "qq";
                BaseActivity target;
                String message;
                if (Objects.equals(tag, "qq")) {
                    // The view URI embeds the personal number. The group branch below builds the
                    // same URI with card_type=group and the group number.
                    String uri = new StringBuilder("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=")
                            .append(activity.qqNumber).append("&source=qrcode").toString();
                    // startActivity throws when no installed app handles the URI scheme. The catch
                    // shows a "no suitable app installed" toast and execution continues to the
                    // copy.
                    try {
                        activity.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
                    }
                    // The copy runs whether or not the launch succeeded, so the user can still
                    // paste the number by hand.
                    ClipboardHelper.getInstance().copy(activity.qqNumber);
                    target = activity.context;
                    message = "已复制QQ号到剪切板";
                    Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
                    Analytics.logEvent("about_me", event);
                } else {
                    event = "qq_group";
                    if (!Objects.equals(tag, "qq_group")) {
                        if (Objects.equals(tag, "vx")) {
                            try {
                                Intent intent = new Intent();
                                // Targets the launcher activity of the package named here by
                                // explicit component. If that package is absent, the start throws
                                // and the catch below shows the toast.
                                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a
                                // non-activity context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(componentName);
                                activity.startActivity(intent);
                                activity.context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
                            }
                            // As in the other branches, the id is copied and the toast shown even
                            // after a failed launch.
                            ClipboardHelper.getInstance().copy(activity.wechatId);
                            Toast.makeText(activity.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
                            Analytics.logEvent("about_me", "VX");
                        }
                    } else {
                        String uri = new StringBuilder("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=")
                                .append(activity.qqGroupNumber).append("&card_type=group&source=qrcode").toString();
                        try {
                            activity.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
                        }
                        // The group number is copied after the launch attempt, mirroring the
                        // personal-number branch.
                        ClipboardHelper.getInstance().copy(activity.qqGroupNumber);
                        target = activity.context;
                        message = "已复制QQ群号到剪切板";
                        Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
                        Analytics.logEvent("about_me", event);
                    }
                }
                menuPopup.dismiss();
            }

            @Override
            public final void onItemLongClick(int position) {}
        };
        // The menu is anchored under the view that received the click.
        menuPopup.showAsDropDown(view);
    }

    public FeedbackContactClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }
}
