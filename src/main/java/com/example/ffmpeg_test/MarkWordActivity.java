/*
 * Shows the user's marked words from SettingsStore as a vertical list and lets them jump playback
 * to a word or remove it. loadMarkedWords rebuilds the adapter's rows from a fresh settings load,
 * and both onCreate and a successful removal call it. A tap sends broadcasts that open the word's
 * file and seek to its stored time. A long press opens a seek/remove popup, and the more button
 * opens a dictionary dialog for the word.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.BaseActivity;
import app.dialog.DictionaryDialog;
import app.dialog.MenuPopup;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class MarkWordActivity extends BaseActivity implements WordAdapter.OnWordActionListener {
    public WordAdapter adapter;
    public LinkedHashMap<String, SettingsStore.LocalFileEntry> wordMap = new LinkedHashMap<>();

    /**
     * Reloads settings from storage every time so the list reflects what is persisted. It empties
     * the adapter and notifies first, so a null or empty map still leaves a cleared list on
     * screen. Then it appends one WordItem per entry in the LinkedHashMap's insertion order,
     * skipping keys whose value is null.
     */
    public void loadMarkedWords() {
        SettingsStore settings = SettingsStore.getInstance();
        settings.load();
        // wordMap refers to the same map object that the settings instance holds, not a separate
        // copy.
        wordMap = settings.markedWords;
        this.adapter.items.clear();
        this.adapter.notifyDataSetChanged();
        if(wordMap == null || wordMap.size()== 0) {
            return;
        }
        Set<String> keys = wordMap.keySet();
        for (String key : keys) {
            SettingsStore.LocalFileEntry item = wordMap.get(key);
            if(item != null) {
                this.adapter.items.add(new WordAdapter.WordItem(key, item.path,item.time));
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_info);
        actionBarId = R.id.word_info_abc;
        title = "单词收藏";
        setupActionBar();
        RecyclerView rv = findViewById(R.id.rv_word_list);
        adapter = new WordAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
        // The adapter must exist before loadMarkedWords runs, because that method writes into
        // adapter.items.
        adapter.listener = this;
        loadMarkedWords();
    }

    @Override
    public void onItemClick(View vi, final int pos) {
        WordAdapter.WordItem item = adapter.getItem(pos);
        // The first broadcast asks receivers to open the word's file, with file_from set to 2. The
        // seek broadcast follows only when the stored time is positive, so a word with time 0
        // opens its file without seeking.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.filePath);
        intent.putExtra("file_from",2);
        context.sendBroadcast(intent);
        if(item.time>0) {
            intent = new Intent("ActionSeekToTime");
            intent.putExtra("intent_extra_seek_time", item.time);
            context.sendBroadcast(intent);
        }
        Analytics.logEvent("word", "marked word seek: "+item.name);
    }

    @Override
    public void onItemLongClick(View vi, final int pos) {
        final MenuPopup popup = new MenuPopup(this, null);
        ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuAdapter.MenuItem("跳转播放该单词", "seek", 0));
        menuItems.add(new MenuAdapter.MenuItem("取消收藏[长按]", "del", 0));
        popup.setItems(menuItems);
        // The popup height grows with the entry count: two entries give 2 × 45.5 = 91.
        popup.setSize(160.0F, menuItems.size() * 45.5F);
        popup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public void onItemClick(int index) {
                MenuAdapter.MenuItem item = popup.getItem(index);
                String tag = item != null ? item.tag : "";
                if (tag == "seek") {
                    WordAdapter.WordItem wordItem = adapter.getItem(pos);
                    if(wordItem.time > 0) {
                        Intent intent = new Intent("FileListAction");
                        intent.putExtra("file_path", wordItem.filePath);
                        intent.putExtra("file_from",2);
                        context.sendBroadcast(intent);
                        intent = new Intent("ActionSeekToTime");
                        intent.putExtra("intent_extra_seek_time", wordItem.time);
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context, "没有该单词时间信息，无法跳转", Toast.LENGTH_SHORT).show();
                    }
                    Analytics.logEvent("word", "marked word seek: "+wordItem.name);
                    popup.dismiss();
                }
            }

            @Override
            public void onItemLongClick(int index) {
                MenuAdapter.MenuItem item = popup.getItem(index);
                String tag = item != null ? item.tag : "";
                if (tag == "del") {
                    WordAdapter.WordItem wordItem = adapter.getItem(pos);
                    SettingsStore settings = SettingsStore.getInstance();
                    String word = wordItem.name;
                    settings.load();
                    boolean changed = false;
                    LinkedHashMap<String, SettingsStore.LocalFileEntry> words = settings.markedWords;
                    if(words.size() > 0 && words.containsKey(word)) {
                        settings.markedWords.remove(word);
                        settings.save();
                        changed = true;
                    }
                    if(changed) {
                        Toast.makeText(context, "移除成功", Toast.LENGTH_SHORT).show();
                        loadMarkedWords();
                        Intent intent = new Intent("ActionFileCountChange");
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context, "移除失败", Toast.LENGTH_SHORT).show();
                    }
                }
                popup.dismiss();
            }
        };
        popup.showAsDropDown(vi);
    }

    @Override
    public void onItemMoreClick(View vi, int position) {
        WordAdapter.WordItem item = adapter.getItem(position);
        DictionaryDialog dictionaryDialog = new DictionaryDialog(this, 320, 400);
        dictionaryDialog.showWord(new SettingsStore.LocalFileEntry(item.name, null, 0L));
    }
}
