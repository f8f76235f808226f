/*
 * Parses the string as a JSON array and adds one UserItem per element to the owner activity's
 * adapter, with the element string as the item's subtitle.
 */
package com.example.ffmpeg_test;

import org.json.JSONArray;
import org.json.JSONException;

import app.listener.StatisticCallback;

public final class JsonListLoadRunnable implements Runnable {
    public final StatisticCallback owner;
    public final String json;

    public JsonListLoadRunnable(StatisticCallback owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    public final void run() {
        try {
            JSONArray arr = new JSONArray(this.json);
            for (int i = 0; i < arr.length(); i++) {
                String line = arr.getString(i);
                UserListAdapter.UserItem item = new UserListAdapter.UserItem();
                item.subtitle = line;
                this.owner.activity.adapter.addItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.owner.activity.adapter.notifyDataSetChanged();
    }
}
