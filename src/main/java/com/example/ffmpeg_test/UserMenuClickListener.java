/*
 * Builds and shows a popup menu of actions over the user list of a UserListActivity. Each tap
 * switches activity.userType and then does one of three things: filters activity.users into the
 * adapter on the spot, refreshes through UserListActivity.refreshUserList, or clears the adapter
 * and starts a background request whose callback fills it later. Once the iOS entry has set the
 * loading flag, that entry is left out of later menus. Long taps only close the menu.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import app.dialog.MenuPopup;
import app.listener.FeedbackRequestRunnable;
import app.listener.PayOrderRequestRunnable;
import app.listener.RequestTask;
import app.listener.StatisticRunnable;
import app.listener.FeedbackListCallback;
import app.listener.OnlineUserListCallback;
import app.listener.StatisticCallback;
import app.listener.OrderListCallback;

public final class UserMenuClickListener implements View.OnClickListener {
    public final UserListActivity activity;

    @Override
    public final void onClick(View anchor) {

        final MenuPopup menu = new MenuPopup(activity, null);

        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();


        String label;
        int resId;

        label = "查找";
        resId = 0;
        items.add(new MenuAdapter.MenuItem(label, "search", resId));
        label = "按在线时长排序";
        items.add(new MenuAdapter.MenuItem(label, "sort", resId));
        label = "只显示vip用户";
        items.add(new MenuAdapter.MenuItem(label, "vip", resId));

        label = "统计信息";
        items.add(new MenuAdapter.MenuItem(label, "sta", resId));
        label = "用户反馈";
        items.add(new MenuAdapter.MenuItem(label, "feedback", resId));

        // Once the iOS request has set loading, this entry is left out, so the menu has eight
        // entries instead of nine.
        if (!activity.loading) {
            label = "显示ios用户";
            items.add(new MenuAdapter.MenuItem(label, "ios", resId));
        }

        label = "重新显示用户";
        items.add(new MenuAdapter.MenuItem(label, "show_user", resId));
        label = "今日订单";
        items.add(new MenuAdapter.MenuItem(label, "order", resId));
        label = "今日用户";
        items.add(new MenuAdapter.MenuItem(label, "today_newer", resId));

        menu.listener = new MenuPopup.MenuItemListener() {
            @Override
            public void onItemLongClick(int index) {
                // A long press on any entry only closes the menu.
                menu.dismiss();
            }

            @Override
            public void onItemClick(int index) {

                final MenuAdapter.MenuItem mi = menu.getItem(index);
                String tag = mi != null ? mi.tag : "";
                if (tag == "search") {
                    {
                        // Search only reveals the search panel; the list and userType stay as they
                        // were.
                        View panel = activity.findViewById(R.id.panel_search);
                        panel.setVisibility(View.VISIBLE);
                    }
                } else if (tag == "sort") {
                    // Sort keeps userType unchanged and delegates to refreshUserList with true.
                    UserListActivity.refreshUserList(activity, true);
                } else if (tag == "vip") {
                    activity.userType = "vip_user";
                    // If activity.users is empty, the cleared list stays empty and a no-data toast
                    // shows.
                    activity.adapter.clearItems();

                    String msg = "";
                    if (activity.users.size() > 0) {
                        ArrayList<UserListAdapter.UserItem> users = new ArrayList<UserListAdapter.UserItem>();
                        for (int i = 0; i < activity.users.size(); i++) {
                            // Users with an album value of 30 or more count as VIP here; they are
                            // sorted with ItemDurationComparator and appended to the cleared
                            // adapter.
                            if (activity.users.get(i).album >= 30) {
                                users.add(activity.users.get(i));
                            }
                        }
                        users.sort(new ItemDurationComparator());
                        for (int i = 0; i < users.size(); i++) {
                            activity.adapter.addItem(users.get(i));
                        }
                        activity.adapter.notifyDataSetChanged();

                        msg = "共有数据: " + String.valueOf(users.size());
                    } else {
                        msg = "没有数据";
                    }

                    Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
                } else if (tag == "ios") {
                    {
                        activity.userType = "ios_user";
                        activity.adapter.clearItems();
                        OnlineUserListCallback ug = new OnlineUserListCallback(activity, "ios");
                        // The request runs on a new thread, and its results are delivered through
                        // OnlineUserListCallback.
                        new Thread(new RequestTask("ios", ug)).start();
                        // Set after the thread starts, so the next menu omits the iOS entry.
                        activity.loading = true;
                    }
                } else if (tag == "del_") {

                } else if (tag == "sta") {
                    // Statistic, feedback and order all clear the list first and leave filling it
                    // to their callbacks on background threads.
                    activity.userType = "statistic";
                    activity.adapter.clearItems();
                    StatisticCallback ug = new StatisticCallback(activity);
                    new Thread(new StatisticRunnable(ug)).start();
                } else if (tag == "feedback") {
                    {
                        activity.userType = "feedback";
                        activity.adapter.clearItems();
                        FeedbackListCallback ug = new FeedbackListCallback(activity);
                        new Thread(new FeedbackRequestRunnable(ug)).start();
                    }
                } else if (tag == "show_user") {
                    activity.userType = "user";
                    UserListActivity.refreshUserList(activity, false);

                    RecyclerView rv = activity.findViewById(R.id.rv_user_list);
                    // Scrolls to the top after refreshing, so the full list starts at its first
                    // row.
                    rv.scrollToPosition(0);
                } else if (tag == "order") {
                    activity.userType = "order";
                    activity.adapter.clearItems();
                    OrderListCallback callback = new OrderListCallback(activity);
                    new Thread(new PayOrderRequestRunnable(callback)).start();
                } else if (Objects.equals(tag, "today_newer")) {

                    activity.userType = "today_newer";
                    activity.adapter.clearItems();
                    String msg = "";
                    // With no users loaded, the list stays cleared and the no-data toast shows.
                    if (activity.users.size() > 0) {
                        int now = (int) (System.currentTimeMillis() / 1000);
                        long localSeconds = (now + 8 * 3600);//北京时间时差
                        // Shifting by eight hours makes the remainder the seconds since local
                        // midnight at UTC+8; e.g. 02:00 local time gives 7200, so dayStart is now
                        // - 7200, which is that midnight.
                        long secondsIntoDay = localSeconds % 86400;
                        long dayStart = now - secondsIntoDay;
                        ArrayList<UserListAdapter.UserItem> users = new ArrayList<UserListAdapter.UserItem>();
                        for (int i = 0; i < activity.users.size(); i++) {
                            // Only users modified strictly after that midnight are kept, and they
                            // are then sorted with ItemReverseIntComparator.
                            if (activity.users.get(i).modifiedTime > dayStart) {
                                users.add(activity.users.get(i));
                            }
                        }
                        users.sort(new ItemReverseIntComparator());

                        for (int i = 0; i < users.size(); i++) {
                            activity.adapter.addItem(users.get(i));
                        }
                        activity.adapter.notifyDataSetChanged();
                        msg = "今日共有数据: " + String.valueOf(users.size());
                    } else {
                        msg = "今日没有数据";
                    }

                    Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
                }

                // Every tap branch ends here, so the menu closes after each action.
                menu.dismiss();
            }

        };


        int menuCount = items.size();
        float menuWidth = 160;
        // Height is 45.5 per entry: nine entries give 409.5, and eight give 364.
        float menuHeight = 45.5f * menuCount;
        menu.setItems(items);
        menu.setSize(menuWidth, menuHeight);
        menu.showAsDropDown(anchor);
    }

    public UserMenuClickListener(UserListActivity userListFragment) {
        this.activity = userListFragment;
    }

}
