/*
 * Consumes a long press on a word detail row by returning true after checking the adapter's host;
 * a null host throws NullPointerException.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class WordItemLongClickListener implements View.OnLongClickListener {
    public final WordDetailAdapter adapter;

    public WordItemLongClickListener(WordDetailAdapter adapter, int position) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        Objects.requireNonNull(adapter.host);
        return true;
    }
}
