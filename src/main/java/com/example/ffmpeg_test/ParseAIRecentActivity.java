package com.example.ffmpeg_test;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.BaseActivity;

import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.ArrayList;

/**
 * The sentences parsed by the AI, the newest first; with intent_extra_param only those of that
 * file. A tap looks a sentence up; its menu plays it or removes it.
 */
public class ParseAIRecentActivity extends BaseActivity implements SentenceAdapter.SentenceHost {
    public SentenceAdapter sentenceAdapter;
    /** Where the screen's requests to the player go. */
    public Context broadcastManager = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_ai_recent);
        actionBarId = R.id.parse_ai_recent_abc;
        title = "AI解析记录";
        setupActionBar();
        RecyclerView list = findViewById(R.id.rv_parse_ai_recent);
        list.setLayoutManager(new LinearLayoutManager(this));
        sentenceAdapter = new SentenceAdapter();
        sentenceAdapter.host = this;
        list.setAdapter(sentenceAdapter);
        refreshList();
    }

    public final void refreshList() {
        String onlyFile = getIntent().getStringExtra("intent_extra_param");
        SettingsStore store = SettingsStore.getInstance();
        store.load();
        ArrayList<SentenceAdapter.SentenceItem> items = new ArrayList<>();
        for (SettingsStore.LyricRecord record : store.lyricRecords.values()) {
            if (onlyFile == null || onlyFile.equals(record.path)) {
                items.add(0, new SentenceAdapter.SentenceItem(record.key, record.path, record.result, record.start));
            }
        }
        sentenceAdapter.items = items;
        sentenceAdapter.notifyDataSetChanged();
    }
}
