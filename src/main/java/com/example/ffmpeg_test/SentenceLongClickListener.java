/*
 * Handles a long press on a sentence row by asking the app to open that row's file and, when the
 * row has a seek time, to jump to it, then logs the action.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.Analytics;

public final class SentenceLongClickListener implements View.OnLongClickListener {
    public final SentenceAdapter adapter;
    public final int position;

    public SentenceLongClickListener(SentenceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        SentenceAdapter adapter = this.adapter;
        SentenceAdapter.SentenceHost host = adapter.host;
        int finalI = this.position;
        // The adapter's host must be a ParseAIRecentActivity; any other type fails the cast.
        ParseAIRecentActivity activity = (ParseAIRecentActivity) host;

        // The item is read from the activity's adapter at the position captured at bind time.
        SentenceAdapter.SentenceItem item = activity.sentenceAdapter.getItem(finalI);
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.filePath);
        intent.putExtra("file_from", 2);
        activity.broadcastManager.sendBroadcast(intent);
        if (item.seekTime > 0) {
            Intent seekTimeIntent = new Intent("ActionSeekToTime");
            seekTimeIntent.putExtra("intent_extra_seek_time", item.seekTime);
            activity.broadcastManager.sendBroadcast(seekTimeIntent);
        }

        Analytics.logEvent("AI", "marked sentence seek: " + item.title);
        // Returning true consumes the press, so the row's ordinary click handler does not also
        // fire.
        return true;
    }
}
