/*
 * Handles the popup menu for one marked sentence in the recent list. Tapping "seek" broadcasts a
 * FileListAction to open the sentence's file and, when the seek time is positive, an
 * ActionSeekToTime broadcast. Long-pressing "del" removes the lyric record keyed by the sentence
 * title from the stored settings and refreshes the list. The sentence is looked up by the position
 * fixed when the menu was created.
 */
package com.example.ffmpeg_test;

import android.content.Intent;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

import app.dialog.MenuPopup;

import java.util.Objects;

public final class RecentMenuListener implements MenuPopup.MenuItemListener {
    public final ParseAIRecentActivity activity;
    public final MenuPopup popup;
    public final int position;

    public RecentMenuListener(ParseAIRecentActivity activity, MenuPopup popup, int position) {
        this.activity = activity;
        this.popup = popup;
        this.position = position;
    }

    @Override
    public final void onItemClick(int index) {
        MenuAdapter.MenuItem item = popup.getItem(index);
        String tag = item != null ? item.tag : "";
        // Only the "seek" tag closes the menu on a tap; a tap on any other item leaves it open.
        if (Objects.equals(tag, "seek")) {
            SentenceAdapter.SentenceItem sentence = activity.sentenceAdapter.getItem(position);
            Intent intent = new Intent("FileListAction");
            intent.putExtra("file_path", sentence.filePath);
            intent.putExtra("file_from", 2);
            activity.context.sendBroadcast(intent);
            long time = sentence.seekTime;
            // A seek time of 0 or less sends no seek broadcast.
            if (time > 0) {
                Intent seekIntent = new Intent("ActionSeekToTime");
                seekIntent.putExtra("intent_extra_seek_time", time);
                activity.context.sendBroadcast(seekIntent);
            }
            Analytics.logEvent("AI", "marked sentence seek: " + sentence.title);
            popup.dismiss();
        }
    }

    @Override
    public final void onItemLongClick(int index) {
        MenuAdapter.MenuItem item = popup.getItem(index);
        String tag = item != null ? item.tag : "";
        if (Objects.equals(tag, "del")) {
            SentenceAdapter.SentenceItem sentence = activity.sentenceAdapter.getItem(position);
            SettingsStore store = SettingsStore.getInstance();
            String title = sentence.title;
            // Reloading first means the check and the save work on the stored records rather than
            // an earlier in-memory copy.
            store.load();
            // The store is saved only when the title is actually present.
            if (store.lyricRecords.size() > 0 && store.lyricRecords.containsKey(title)) {
                store.lyricRecords.remove(title);
                store.save();
            }
            // The list refreshes even when nothing was removed.
            activity.refreshList();
        }
        // Every long press closes the menu, whatever the tag.
        popup.dismiss();
    }
}
