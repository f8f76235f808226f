package app.listener;

import android.os.Message;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the song list response. Type 0 parses the JSON into songs; any other type forwards the
 * text as an error.
 */
public final class ParseSongsRunnable implements Runnable {
    public final OnlineDetailCallback task;
    public final int type;
    public final String json;

    public ParseSongsRunnable(OnlineDetailCallback task, int status, String json) {
        this.task = task;
        this.type = status;
        this.json = json;
    }

    @Override
    public final void run() {
        if (this.type == 0) {
            OnlineFileDetailActivity activity = this.task.activity;
            String json = this.json;
            ArrayList<OnlineFileDetailActivity.Song> songs = null;
            try {
                ArrayList<OnlineFileDetailActivity.Song> arrayList = new ArrayList<OnlineFileDetailActivity.Song>();
                // Any JSON error leaves songs null, which takes the failure message path.
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.optJSONObject(i);
                    // Entries with disable equal to 1 are skipped. A null array element throws a
                    // NullPointerException, which is not caught.
                    if (jSONObject.optInt("disable") != 1) {
                        String name = jSONObject.optString("name");
                        String url = jSONObject.optString("url");
                        String lyricUrl = jSONObject.optString("lyricUrl");
                        int duration = jSONObject.optInt("duration");
                        OnlineFileDetailActivity.Song cloudMusic = new OnlineFileDetailActivity.Song(null);
                        cloudMusic.name = name;
                        cloudMusic.url = url;
                        cloudMusic.lyricUrl = lyricUrl;
                        cloudMusic.duration = duration;
                        arrayList.add(cloudMusic);
                    }
                }
                songs = arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty but valid array gives an empty list, which still counts as success.
            activity.songs = songs;
            if (this.task.activity.songs == null) {
                OnlineFileDetailActivity activity2 = this.task.activity;
                // Message 2 means failure. Message 1 below means songs are ready.
                activity2.handler.sendEmptyMessage(2);
                return;
            }
            OnlineFileDetailActivity activity3 = this.task.activity;
            activity3.handler.sendEmptyMessage(1);
        } else {
            // Error path: message 2, with the raw text as obj.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = json;
            task.activity.handler.sendMessage(msg);
        }
    }
}
