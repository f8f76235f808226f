package com.example.ffmpeg_test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.cache.BaseActivity;
import app.listener.OnlineFileCallback2;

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
        HttpClient.post("/getOnlineFileDetail", params.toString(), new OnlineFileCallback2(activity));
    }
}
