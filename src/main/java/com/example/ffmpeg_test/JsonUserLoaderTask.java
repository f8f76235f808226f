/*
 * Parses a JSON array of strings and adds one UserItem per entry, with the string as its subtitle,
 * to the activity adapter reached through the callback, then refreshes the adapter.
 */
package com.example.ffmpeg_test;

import org.json.JSONArray;
import org.json.JSONException;

import app.listener.FeedbackListCallback;

public final class JsonUserLoaderTask implements Runnable {
    public final FeedbackListCallback host;
    public final String json;

    @Override
    public final void run() {
        try {
            JSONArray array = new JSONArray(this.json);
            int i = 0;
            while (i < array.length()) {
                String entry = array.getString(i);
                UserListAdapter.UserItem item = new UserListAdapter.UserItem();
                item.subtitle = entry;
                this.host.activity.adapter.addItem(item);
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The refresh runs even after a parse error, so rows added before the bad entry still
        // show.
        this.host.activity.adapter.notifyDataSetChanged();
    }

    public JsonUserLoaderTask(FeedbackListCallback callback, String str) {
        this.host = callback;
        this.json = str;
    }

}
