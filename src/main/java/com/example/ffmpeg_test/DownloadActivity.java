/*
 * Lists downloaded files split into named groups. A paged grid header shows one entry per distinct
 * group name, and the list below shows the library tracks of the selected group. Group membership
 * comes from SettingsStore's group map, keyed by file path, and track data from MediaLibrary.
 * onCreate builds the header and loads the first group. Removing a row deletes its group entry,
 * saves the store and broadcasts a file-count change.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.shencoder.pagergridlayoutmanager.PagerGridLayoutManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import app.cache.BaseActivity;
import app.cache.MediaLibrary;
import app.cache.PlaylistAdapter;
import app.listener.DownloadActivityCallback;
import app.listener.IndicatorPageListener;
import text.Strings;

public class DownloadActivity extends BaseActivity
        implements MediaFileAdapter.OnItemActionListener {
    public MediaFileAdapter adapter;
    /**
     * Distinct group names in first-seen order; stays null when there are no groups.
     */
    public ArrayList<String> groupnames;

    /**
     * Rebuilds the list for one group name. The list is cleared first, so with no groups or an
     * empty library it stays empty.
     */
    public final void loadGroup(String group) {
        adapter.clearItems();
        SettingsStore store = SettingsStore.getInstance();
        LinkedHashMap<String, SettingsStore.GroupInfo> groups = store.getGroups();
        if (groups == null || groups.size() == 0) {
            return;
        }
        LinkedHashMap<String, MediaLibrary.Track> result = MediaLibrary.loadTracks(false);
        if (result == null || result.size() == 0) {
            return;
        }
        String last_file = SettingsStore.getInstance().getString("last_file");
        Set<String> keys = groups.keySet();
        // Paths in the group map that are missing from the library are skipped.
        for (String k : keys) {
            MediaLibrary.Track track = result.get(k);
            if (track == null) {
                continue;
            }
            String name = groups.get(k).group;
            // Entries with no group name fall under 其他, the same label onCreate gives them in the
            // header, so picking that label lists them.
            if (name == null || name.length() == 0) {
                name = "其他";
            }
            if (name.compareTo(group) != 0) {
                continue;
            }
            int icon = R.mipmap.mp3;
            if (AppUtil.isVideoFile(k)) {
                icon = R.mipmap.movie;
            }
            MediaFileAdapter.PlayableFileItem mediaFileItem = new MediaFileAdapter.PlayableFileItem(track.path, icon);
            if (k.equals(last_file)) {
                mediaFileItem.statusFlags = 1;
            }
            // info holds the played time and last position in seconds. Track duration is in
            // milliseconds, so it is cut to whole seconds, and 1 is added to avoid dividing by
            // zero on tracks under a second. A 200000 ms track played to 100 s gives 100*100/201 =
            // 49.
            SettingsStore.AlbumInfo2 info = SettingsStore.getInstance().getAlbumInfo(k);
            // played position as a percentage of the track length
            mediaFileItem.progress = info.positionSeconds * 100 / (1 + track.duration / 1000);
            mediaFileItem.description = Strings.values[45] + AppUtil.formatTime(track.duration, 0) +
                    Strings.values[57] + AppUtil.formatTime(info.playSeconds * 1000, 0) + Strings.values[58] +
                    AppUtil.formatTime(info.positionSeconds * 1000, 0);
            adapter.addItem(mediaFileItem);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // title and actionBarId are both set before setupActionBar is called.
        actionBarId = R.id.download_file_abc;
        title = "我的下载";
        setupActionBar();

        RecyclerView fileRecycler = findViewById(R.id.rv_download_file_detail);
        this.adapter = new MediaFileAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        fileRecycler.setLayoutManager(layoutManager);
        fileRecycler.setAdapter(this.adapter);
        adapter.listener = this;
        adapter.setViewMode(5, 0);

        RecyclerView headerView = findViewById(R.id.list_header_view);
        SettingsStore manager = SettingsStore.getInstance();
        LinkedHashMap<String, SettingsStore.GroupInfo> info = manager.getGroups();
        if (info == null || info.size() == 0) {
            // Without groups the header is hidden and no list is loaded, since groupnames stays
            // null.
            headerView.setVisibility(View.GONE);
        } else {
            CircleIndicatorView circleIndicatorView = findViewById(R.id.chapter_indicator);
            if (circleIndicatorView != null) {
                circleIndicatorView.setRadius(10);
                // One indicator dot per eight entries, rounded up: 17 entries give 16/8+1 = 3. The
                // count uses the number of map entries, not the number of distinct names.
                circleIndicatorView.setCount((info.size() - 1) / 8 + 1);
            }
            PagerGridLayoutManager plmanager = new PagerGridLayoutManager();
            plmanager.snapToPage = true;
            plmanager.pageListener = new IndicatorPageListener(circleIndicatorView);
            headerView.setLayoutManager(plmanager);
            groupnames = new ArrayList<>();
            PlaylistAdapter playlistAdapter = new PlaylistAdapter(this);
            playlistAdapter.selectionListener = new DownloadActivityCallback(this, playlistAdapter);
            headerView.setAdapter(playlistAdapter);
            plmanager.scrollToPage(0);

            // Collects each distinct name once; a null or empty name is shown as 其他.
            for (SettingsStore.GroupInfo item : info.values()) {
                if (item.group != null && item.group.length() > 0) {
                    if (!groupnames.contains(item.group)) {
                        groupnames.add(item.group);
                    }
                } else {
                    if (!groupnames.contains("其他")) {
                        groupnames.add("其他");
                    }
                }
            }
            for (String name : groupnames) {
                PlaylistAdapter.MenuItem menuItem = new PlaylistAdapter.MenuItem(name);
                playlistAdapter.items.add(menuItem);
            }
            // The first name is selected in the header and loaded below.
            playlistAdapter.selectItem(0);
        }

        if (groupnames != null && groupnames.size() > 0) {
            loadGroup(groupnames.get(0));
        }
    }

    @Override
    public final void onItemClick(View view, int i) {

    }

    @Override
    public final boolean onItemLongClick(View view, int i) {
        return false;
    }

    @Override
    public final void onItemMoreClick(View view, int pos) {
        MediaFileAdapter.MediaFileItem fileItem = adapter.getItem(pos);
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", fileItem.name);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public final void onPathRemove(int pos, String path) {

    }

    @Override
    public final void onPathAction(int pos, String action) {
        if (action == "remove") {
            MediaFileAdapter.MediaFileItem mediaFileItem = adapter.getItem(pos);
            SettingsStore manager = SettingsStore.getInstance();
            String path = mediaFileItem.name;
            AbstractMap groupMap = manager.groupMap;
            // The store is saved only when the path had a group entry; the row is removed from the
            // list either way.
            if (groupMap != null && groupMap.size() != 0 && manager.groupMap.containsKey(path)) {
                manager.groupMap.remove(path);
                manager.save();
            }
            adapter.removeItem(pos);
            // Tells listeners of ActionFileCountChange that the file count changed.
            sendBroadcast(new Intent("ActionFileCountChange"));
        }
    }
}
