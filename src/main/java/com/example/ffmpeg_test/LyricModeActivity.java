package com.example.ffmpeg_test;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.BaseActivity;
import app.listener.LyricCloseListener;
import app.listener.LyricNextClickListener;
import app.listener.LyricPlayClickListener;
import app.listener.LyricPrevClickListener;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricsParser;

/**
 * The lyric mode: the subtitle of the playing file as a list that follows playback. A tap on a
 * line seeks there; the buttons step, play and change the text size.
 */
public class LyricModeActivity extends BaseActivity {
    public LyricAdapter lyricAdapter;
    /** Where the screen's requests to the player go. */
    public Context broadcastManager = this;
    public RecyclerView lyricList;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable follow = new Runnable() {
        @Override
        public void run() {
            // Takes the previous highlighted index and the player's position, and returns the line
            // to bring into view.
            int line = lyricAdapter.updateHighlight(lyricAdapter.currentIndex,
                    PlayerController.getInstance().getPosition());
            lyricList.scrollToPosition(line);
            // Reposts itself every 300 ms for as long as the screen is resumed; onPause removes
            // it.
            handler.postDelayed(this, 300);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyric_mode);
        actionBarId = R.id.lyric_mode_abc;
        title = "字幕";
        setupActionBar();
        lyricList = findViewById(R.id.rv_lyric_mode);
        lyricList.setLayoutManager(new LinearLayoutManager(this));
        lyricAdapter = new LyricAdapter(this);
        // Set before the adapter goes into the list, so every bound row already has the seek
        // listener.
        lyricAdapter.listener = new SegmentSeekListener(this);
        lyricList.setAdapter(lyricAdapter);
        LyricsParser.Lyrics lyrics = LyricsParser.loadLyrics(getIntent().getStringExtra("file_path"));
        // With no lyrics the list stays empty, but currentIndex is still set and the follow loop
        // still runs.
        if (lyrics != null) {
            for (int i = 0; i < lyrics.lines.size(); i++) {
                LyricsParser.LyricLine parsed = lyrics.lines.get(i);
                LyricAdapter.LyricLine line = new LyricAdapter.LyricLine(parsed.text);
                line.startTime = parsed.startTime;
                line.endTime = parsed.endTime;
                // Numbering is 1-based: i = 0 gives "1.  " followed by the formatted start time.
                line.translation = (i + 1) + ".  " + AppUtil.formatTime(parsed.startTime, 1);
                lyricAdapter.addLine(line);
            }
        }
        // Defaults to 0 when the caller gives no segment index.
        lyricAdapter.currentIndex = getIntent().getIntExtra("extra_play_segment_index", 0);
        findViewById(R.id.btn_lyric_mode_prev).setOnClickListener(new LyricPrevClickListener(this));
        findViewById(R.id.btn_lyric_mode_play).setOnClickListener(new LyricPlayClickListener(this));
        findViewById(R.id.btn_lyric_mode_next).setOnClickListener(new LyricNextClickListener(this));
        findViewById(R.id.btn_lyric_mode_font).setOnClickListener(new LyricFontMenuClick(this));
        findViewById(R.id.btn_menu_quit).setOnClickListener(new LyricCloseListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here, not in onCreate, so each resume pairs with the removal in onPause and only
        // one loop runs.
        handler.post(follow);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(follow);
        super.onPause();
    }
}
