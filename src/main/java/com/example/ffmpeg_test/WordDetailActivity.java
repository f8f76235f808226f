/*
 * Shows the lyric lines that contain a given word. The word comes from "intent_extra_word_name"
 * and also becomes the title, while the lyrics file comes from "file_path". When both are
 * non-empty, the word is logged to Analytics, the lyrics are loaded, and matching lines are
 * collected into matches. That list is then handed to a WordDetailAdapter with this activity as
 * host, so a missing extra just gives an empty list.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.LyricsParser;

import java.util.LinkedList;

public class WordDetailActivity extends app.cache.BaseActivity implements WordDetailAdapter.WordDetailHost {
    public WordDetailAdapter adapter;
    public LinkedList<LyricsParser.LyricLine> matches;
    public String wordName;
    public String filePath;

    /**
     * matches starts as an empty list, so it is never null later.
     */
    public WordDetailActivity() {
        matches = new LinkedList<LyricsParser.LyricLine>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);

        Intent intent = getIntent();
        wordName = intent.getStringExtra("intent_extra_word_name");
        actionBarId = R.id.word_detail_abc;
        title = wordName;
        setupActionBar();

        filePath = getIntent().getStringExtra("file_path");
        if (filePath != null && filePath.length() != 0 && wordName != null && wordName.length() != 0) {
            Analytics.logEvent("word", "word detail: "+wordName);
            LyricsParser.Lyrics lyrics = LyricsParser.loadLyrics(filePath);
            if (lyrics != null) {
                // keep lines that start with the word or contain it as a separate word
                for (int i = 0; i < lyrics.lines.size(); i++) {
                    LyricsParser.LyricLine line = lyrics.lines.get(i);
                    // Matching is case-insensitive and by prefix. With the word "go", "Going home"
                    // and "we go now" match while "ago" does not.
                    if (line.text.toLowerCase().indexOf(wordName.toLowerCase()) == 0 ||
                            line.text.toLowerCase().contains(" " + wordName.toLowerCase())) {
                        matches.add(line);
                    }
                }
            }
        }

        RecyclerView recyclerView = findViewById(R.id.rv_word_detail);
        adapter = new WordDetailAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.host = this;

        if (matches != null && matches.size() != 0) {
            // The adapter receives this same list object, and only when it has lines.
            adapter.items = matches;
            adapter.notifyDataSetChanged();
        }
    }
}
