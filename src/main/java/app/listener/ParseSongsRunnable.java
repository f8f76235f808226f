/*
 * Parses the online song list and signals the detail activity's handler: message 1 on success, 2
 * on failure. The parsed songs are stored on the activity before the message is sent.
 */
package app.listener;

import android.os.Message;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the song list response. Status 0 parses the JSON into songs; any other status forwards the
 * text as an error.
 */
public final class ParseSongsRunnable implements Runnable {
    public final OnlineDetailCallback task;
    public final int status;
    public final String json;

    public ParseSongsRunnable(OnlineDetailCallback task, int status, String json) {
        this.task = task;
        this.status = status;
        this.json = json;
    }

    @Override
    public final void run() {
        if (this.status == 0) {
            OnlineFileDetailActivity activity = this.task.activity;
            // songs stays null if parsing throws, and that selects message 2 below.
            ArrayList<OnlineFileDetailActivity.Song> songs = null;
            try {
                // Songs are collected in a local list, so an error halfway leaves activity.songs
                // null rather than partly filled.
                ArrayList<OnlineFileDetailActivity.Song> list = new ArrayList<>();
                JSONArray array = new JSONArray(this.json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Items whose disable equals 1 are left out. Missing fields fall back to
                    // optString's empty string and optInt's 0.
                    if (item.optInt("disable") != 1) {
                        String name = item.optString("name");
                        String url = item.optString("url");
                        String lyricUrl = item.optString("lyricUrl");
                        int duration = item.optInt("duration");
                        OnlineFileDetailActivity.Song song = new OnlineFileDetailActivity.Song(null);
                        song.name = name;
                        song.url = url;
                        song.lyricUrl = lyricUrl;
                        song.duration = duration;
                        list.add(song);
                    }
                }
                songs = list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty JSON array gives an empty list and still sends message 1.
            activity.songs = songs;
            if (activity.songs == null) {
                // The parse-failure message 2 has no obj, unlike the status-error message below,
                // which carries the response text.
                activity.handler.sendEmptyMessage(2);
                return;
            }
            activity.handler.sendEmptyMessage(1);
        } else {
            // For a non-zero status, the raw json string travels as msg.obj so the handler can
            // show it as the error.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = this.json;
            task.activity.handler.sendMessage(msg);
        }
    }
}
