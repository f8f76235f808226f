/*
 * Turns each string of a JSON array into a UserItem subtitle in the adapter of the
 * FindUidCallback's activity, then refreshes the list.
 */
package com.example.ffmpeg_test;

import org.json.JSONArray;
import org.json.JSONException;

import app.listener.FindUidCallback;

public final class RemoteJsonLoaderTask implements Runnable {
    public final FindUidCallback host;
    public final String json;

    public RemoteJsonLoaderTask(FindUidCallback callback, String str) {
        this.host = callback;
        this.json = str;
    }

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
                ++i;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is also reached after a JSONException, which shows whatever entries were added
        // before parsing stopped.
        this.host.activity.adapter.notifyDataSetChanged();
    }

}
