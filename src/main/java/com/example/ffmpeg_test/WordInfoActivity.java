/*
 * Counts how often each word occurs in a lyrics file and lists every distinct lowercased word with
 * its count. The "lyric_file_path" extra is counted and passed on as "file_path" to
 * WordDetailActivity, which opens on tap and from the long-press menu. The "file_path" extra goes
 * to the DictionaryDialog opened by the more button. wordCounts is a LinkedHashMap, so rows appear
 * in order of each word's first occurrence.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DictionaryDialog;
import app.dialog.MenuPopup;

import com.example.ffmpeg_test.Util.LyricsParser;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WordInfoActivity extends app.cache.BaseActivity implements WordAdapter.OnWordActionListener {
    public WordAdapter adapter;
    public String lyricPath;
    public String filePath;
    public LinkedHashMap<String, Integer> wordCounts;

    public WordInfoActivity() {
        wordCounts = new LinkedHashMap<String, Integer>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_info);
        actionBarId = R.id.word_info_abc;
        title = "单词详情";
        setupActionBar();

        filePath = getIntent().getStringExtra("file_path");
        lyricPath = getIntent().getStringExtra("lyric_file_path");
        LyricsParser.Lyrics lyrics;
        if(lyricPath != null && lyricPath.length() != 0) {
            lyrics = LyricsParser.loadLyrics(lyricPath);
            if(lyrics != null) {
                // count each word of the lyrics, case-insensitively
                for(int i = 0; i < lyrics.lines.size(); i++) {
                    LyricsParser.LyricLine line = lyrics.lines.get(i);
                    // Splits on single spaces, periods, commas, question marks and exclamation
                    // marks, so "Hi, you!" gives "Hi", "" and "you". Apostrophes stay inside a
                    // token, so "don't" counts as one word.
                    String[] words = line.text.split(" |\\.|\\,|\\?|\\!");
                    for(String word : words) {
                        // Drops tokens whose first character is below 'A', such as digits and
                        // most punctuation. Lowercase and uppercase initials pass.
                        if(word == null || word.length() <= 0 || word.charAt(0) < 'A') {
                            continue;
                        }

                        // Keys are lowercased, so "The" and "the" share one count; "The cat saw
                        // the dog" gives the=2.
                        Integer count = wordCounts.get(word.toLowerCase());
                        if(count == null) {
                            count = 0;
                        }
                        wordCounts.put(word.toLowerCase(), count + 1);
                    }
                }
            }
        }

        RecyclerView recyclerView = findViewById(R.id.rv_word_list);
        adapter = new WordAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;

        // The map is created in the constructor, so only the size check matters here.
        if(wordCounts != null && wordCounts.size() != 0) {
            for(String word : wordCounts.keySet()) {
                Integer count = wordCounts.get(word);
                if(count == null) {
                    continue;
                }
                WordAdapter.WordItem entry = new WordAdapter.WordItem(word, count);
                // Rows are appended to the adapter's list directly and shown by one notify
                // afterwards.
                adapter.items.add(entry);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(View v, int pos) {
        WordAdapter.WordItem entry = adapter.getItem(pos);
        Intent intent = new Intent();
        // Without a lyric path the detail screen gets no "file_path" and shows no lines.
        if(lyricPath != null && lyricPath.length() > 0) {
            intent.putExtra("file_path", lyricPath);
        }
        intent.putExtra("intent_extra_word_name", entry.name);
        intent.setClass(context, WordDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onItemMoreClick(View v, int pos) {
        WordAdapter.WordItem entry = adapter.getItem(pos);
        DictionaryDialog dictionary = new DictionaryDialog(this, 320, 400);
        // The dictionary lookup uses the lowercased word and the "file_path" extra, not the lyrics
        // path.
        SettingsStore.LocalFileEntry param = new SettingsStore.LocalFileEntry(entry.name, filePath, 0L);
        dictionary.showWord(param);
    }

    @Override
    public final void onItemLongClick(View v, final int pos) {
        final MenuPopup menu = new MenuPopup(this, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();
        items.add(new MenuAdapter.MenuItem("句子详情", "detail", 0));
        menu.setItems(items);
        // The height grows by 45.5 per menu entry, so the single entry here gives 45.5.
        menu.setSize(160.0f, 45.5f * items.size());
        menu.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int itemPos) {
                MenuAdapter.MenuItem item = menu.getItem(itemPos);
                String tag = (item != null) ? item.tag : "";
                // The "detail" entry repeats onItemClick's navigation for the word at the captured
                // pos.
                if(tag == "detail") {
                    WordAdapter.WordItem entry = adapter.getItem(pos);
                    Intent intent = new Intent();
                    if(lyricPath != null && lyricPath.length() > 0) {
                        intent.putExtra("file_path", lyricPath);
                    }
                    intent.putExtra("intent_extra_word_name", entry.name);
                    intent.setClass(context, WordDetailActivity.class);
                    startActivity(intent);
                }
                menu.dismiss();
            }

            @Override
            public final void onItemLongClick(int itemPos) {
                // A long press on a menu entry just closes the menu.
                menu.getItem(itemPos);
                menu.dismiss();
            }
        };
        menu.showAsDropDown(v);
    }
}
