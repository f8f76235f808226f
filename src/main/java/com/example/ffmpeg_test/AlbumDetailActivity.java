package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.BaseActivity;
import app.cache.MediaLibrary;
import app.listener.CloseActivityClickListener;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * One album's files in play order. A tap plays the album from that file; the menu chooses the
 * files of this round, resets it and sorts the album.
 */
public class AlbumDetailActivity extends BaseActivity implements MediaFileAdapter.OnItemActionListener {
    public MediaFileAdapter adapter;
    public SettingsStore cacheStore;
    public String albumName;
    /** The sort mode chosen in the sort dialog. */
    public int pendingIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        cacheStore = SettingsStore.getInstance();
        // albumName comes from the AlbumName extra that AlbumListActivity sets. It is the key for
        // every album lookup on this screen.
        albumName = getIntent().getStringExtra("AlbumName");
        actionBarId = R.id.album_detail_abc;
        title = albumName;
        setupActionBar();
        findViewById(R.id.btn_menu_quit).setOnClickListener(new CloseActivityClickListener(this));
        findViewById(R.id.btn_menu_more).setOnClickListener(new AlbumMenuClickListener(this));
        RecyclerView list = findViewById(R.id.rv_album_detail);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MediaFileAdapter(this);
        adapter.listener = this;
        list.setAdapter(adapter);
        loadFiles();
    }

    public final void loadFiles() {
        // The list is cleared first, so a reload after a removal does not duplicate rows.
        adapter.clearItems();
        LinkedList<String> files = cacheStore.getAlbumFiles(albumName);
        // An album with no stored files leaves the list empty and skips the selection marks.
        if (files == null) {
            return;
        }
        // Library tracks supply only the duration label. A path that is not in the library shows
        // an empty description.
        LinkedHashMap<String, MediaLibrary.Track> tracks = MediaLibrary.loadTracks(false);
        for (String path : files) {
            MediaFileAdapter.PlayableFileItem item = new MediaFileAdapter.PlayableFileItem(path,
                    AppUtil.isVideoFile(path) ? R.mipmap.movie : R.mipmap.mp3);
            MediaLibrary.Track track = tracks == null ? null : tracks.get(path);
            item.description = track == null ? "" : AppUtil.formatTime(track.duration, 0);
            adapter.addItem(item);
        }
        // Selection is matched by position, so it can only be applied after all rows exist.
        applySelectionState(this);
    }

    /** Marks the files of this round. */
    public static void applySelectionState(AlbumDetailActivity activity) {
        SettingsStore.AlbumInfo album = activity.cacheStore.getAlbums().get(activity.albumName);
        // recycleIndexes are positions in the album. They match adapter rows only because rows are
        // added in the stored file order.
        ArrayList<Integer> indexes = album == null ? null : album.recycleIndexes;
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            MediaFileAdapter.PlayableFileItem item = (MediaFileAdapter.PlayableFileItem) activity.adapter.getItem(i);
            // Bit 2 marks a file of this round and other bits are kept. For example, flags 5
            // become 7 when the file is selected, and 7 becomes 5 when it is not.
            item.statusFlags = indexes != null && indexes.contains(i) ? item.statusFlags | 2 : item.statusFlags & ~2;
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The choice goes to the player as a broadcast, and setPackage keeps that broadcast inside
        // this app.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", albumName);
        intent.putExtra("play_album_index", position);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // The screen closes right after sending, which returns to the player.
        finish();
    }

    @Override
    public void onItemMoreClick(View view, int position) {
        // The more button also plays the album from that file.
        onItemClick(view, position);
    }

    @Override
    public void onPathAction(int index, String path) {
    }

    @Override
    public void onPathRemove(int index, String path) {
        // The list is rebuilt from the store, so the selection marks are recomputed against the
        // shifted positions.
        cacheStore.removeFromAlbum(albumName, path);
        loadFiles();
    }
}
