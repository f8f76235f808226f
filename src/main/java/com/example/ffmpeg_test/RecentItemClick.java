/*
 * Opens a dictionary dialog for the title of the tapped sentence row. The adapter's host is cast
 * to ParseAIRecentActivity, so it must be one. The item is read from that activity's
 * sentenceAdapter at the position fixed when this listener was built.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.dialog.DictionaryDialog;

import com.example.ffmpeg_test.Util.SettingsStore;

public final class RecentItemClick implements View.OnClickListener {
    public final SentenceAdapter owner;
    public final int position;

    public RecentItemClick(SentenceAdapter recentSentenceAdapter, int i) {
        this.owner = recentSentenceAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        SentenceAdapter.SentenceHost recentSentenceAdapter = this.owner.host;
        ParseAIRecentActivity recentActivity = (ParseAIRecentActivity) recentSentenceAdapter;
        SentenceAdapter.SentenceItem item = recentActivity.sentenceAdapter.getItem(this.position);
        new DictionaryDialog(recentActivity, 320, 400).showWord(new SettingsStore.LocalFileEntry(item.title, null, 0L));
    }
}
