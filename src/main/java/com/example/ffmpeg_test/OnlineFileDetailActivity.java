package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.cache.BaseActivity;
import app.cache.MediaLibrary;
import app.listener.OnlineDetailCallback;

/**
 * One online item ("OnlineFileName", "OnlineFileId"): its songs are fetched from the backend
 * and listed.
 */
public class OnlineFileDetailActivity extends BaseActivity {
    public ArrayList<Song> songs;
    public String fileId;
    public ArrayAdapter<String> songAdapter;

    public static final class Song {
        public String name;
        public String url;
        public String lyricUrl;
        public int duration;

        public Song(String name) {
            this.name = name;
        }
    }

    /** Where one song's download comes from and goes to; picUrl stays null for a song. */
    public static final class DownloadInfo {
        public String url;
        public String picUrl;
        public String savePath;
        public String picSavePath;
    }

    /** Downloads url to savePath; a media file joins the library in this item's download group. */
    public final class DownloadTask extends Thread {
        public final String url;
        public final String savePath;
        public final String picSavePath;

        public DownloadTask(String url, String savePath, String picSavePath) {
            this.url = url;
            this.savePath = savePath;
            this.picSavePath = picSavePath;
        }

        @Override
        public void run() {
            File file = AppUtil.downloadFile(url, savePath, new Analytics.ApiProgressListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onComplete() {
                }
            });
            if (file != null && MediaLibrary.addTrack(savePath)) {
                SettingsStore store = SettingsStore.getInstance();
                store.groupMap.put(savePath, new SettingsStore.GroupInfo(title));
                store.save();
                sendBroadcast(new Intent("ActionFileCountChange"));
            }
        }
    }

    /** Asks the backend before a song is downloaded; DownloadCallbackImpl fetches it. */
    public final void download(Song song) {
        DownloadInfo info = new DownloadInfo();
        info.url = song.url;
        info.savePath = AppUtil.getStorageDir("download") + File.separator + title + File.separator
                + new File(song.url).getName();
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AppUtil.getUid());
            params.put("userName", SettingsStore.getInstance().getString("last_user_name"));
            params.put("id", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getDownScore", params.toString(),
                new DownloadCallbackImpl(this, info, HttpClient.DownloadConfig.downloadUrl + song.url));
    }

    /** Message 1: songs are ready; message 2: loading failed, with the backend's text as obj. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                songAdapter.clear();
                for (Song song : songs) {
                    songAdapter.add(song.name);
                }
            } else if (msg.what == 2) {
                Toast.makeText(context, msg.obj != null ? msg.obj.toString() : "加载出错", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file_detail);
        actionBarId = R.id.online_detail_abc;
        title = getIntent().getStringExtra("OnlineFileName");
        setupActionBar();
        fileId = getIntent().getStringExtra("OnlineFileId");
        songAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_online_songs);
        listView.setAdapter(songAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> download(songs.get(position)));
        loadData(this, 0);
    }

    public static void loadData(OnlineFileDetailActivity activity, int page) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", AppUtil.getUid());
            params.put("id", activity.fileId);
            params.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getOnlineFileDetail", params.toString(), new OnlineDetailCallback(activity));
    }
}
