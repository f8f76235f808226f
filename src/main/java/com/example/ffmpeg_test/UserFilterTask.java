/*
 * Runs with a JSON array string and the activity behind an OrderListCallback. A first pass adds
 * every entry as a subtitle row and collects its user_name values into a map used as a set. A
 * second pass walks activity.users and adds the matches. The adapter is refreshed once at the end,
 * whether or not parsing failed.
 */
package com.example.ffmpeg_test;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import app.listener.OrderListCallback;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Shows the raw JSON entries, then appends the known users whose userName appears as a "user_name" in
 * those entries.
 */
public final class UserFilterTask implements Runnable {
    public final OrderListCallback host;
    public final String json;

    @Override
    public final void run() {
        try {

            UserListActivity activity = this.host.activity;
            HashMap map = new HashMap();

            int stateCount = 0;
            JSONArray array = new JSONArray(this.json);

            for (int i = 0; i < array.length(); i++) {
                String entry = array.getString(i);
                UserListAdapter.UserItem item = new UserListAdapter.UserItem();
                item.subtitle = entry;
                activity.adapter.addItem(item);
                // Entries without a non-empty user_name still add a row but contribute no name.
                String userName = Analytics.getJsonString(entry, "user_name");
                if (userName != null && userName.length() > 0) {
                    map.put(userName, 1);
                }
            }

            for (int j = 0; j < activity.users.size(); j++) {
                UserListAdapter.UserItem user = activity.users.get(j);
                if (map.containsKey(user.userName)) {
                    activity.adapter.addItem(user);
                    // Stops after map.size() + 1 matches: with two names, the third matching user
                    // is added and then the loop breaks, which matters only when several users
                    // share a name.
                    if ((++stateCount) > map.size()) {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.host.activity.adapter.notifyDataSetChanged();
    }

    public UserFilterTask(OrderListCallback callback, String str) {
        this.host = callback;
        this.json = str;
    }
}
