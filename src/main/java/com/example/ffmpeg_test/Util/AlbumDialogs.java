/*
 * Builds album-related dialog behaviour and list contents from the shared settings store.
 * setupNewAlbumDialog wires two listeners into a new-album dialog. One creates the album from the
 * typed name and reports the outcome to the caller's callback; the other opens and closes the
 * naming panel. addAlbumItems appends one AlbumListAdapter item per stored album to the adapter's
 * items list, reading the albums, the recently used folders and the last played album from
 * SettingsStore.
 */
package com.example.ffmpeg_test.Util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ffmpeg_test.AlbumListAdapter;
import com.example.ffmpeg_test.R;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class AlbumDialogs {

    /**
     * Receives true when the store created the album and false when it refused the name; it is not
     * called when creation is blocked or the name is empty.
     */
    public interface AlbumCreateCallback {
        void onAlbumCreated(boolean success);
    }

    /**
     * The dialog must already contain the button, name field, tip text and panel views looked up
     * here. Both listeners share the same tip view, so its label stays in step with the panel.
     */
    public static void setupNewAlbumDialog(Dialog dialog, AlbumCreateCallback callback) {
        View btnNew = dialog.findViewById(R.id.btn_new_album);
        EditText input = dialog.findViewById(R.id.edit_album_name);
        TextView tipView = dialog.findViewById(R.id.btn_new_album_tip);
        btnNew.setOnClickListener(new CreateAlbumClickListener(dialog, input, tipView, callback));
        tipView.setOnClickListener(new AlbumPanelToggleListener(dialog, dialog.findViewById(R.id.panel_new_album), tipView));
    }

    // Recently used albums come first, then the remaining albums in reverse order
    public static void addAlbumItems(AlbumListAdapter adapter, int maxCount) {
        LinkedHashMap<String, SettingsStore.AlbumInfo> albums = SettingsStore.getInstance().getAlbums();
        if (albums == null || albums.size() == 0) {
            return;
        }
        String currentAlbum = SettingsStore.getInstance().getString("last_album_name");
        int currentStatus = SettingsStore.getInstance().getInt("last_play_file_from", 1);
        // Recent entries are keyed by folder path, and album keys are matched against those paths.
        // The LinkedHashMap drops repeated paths while keeping first-seen order, and paths that
        // are not album keys are skipped below.
        AbstractCollection<SettingsStore.FolderEntry> recentFiles = SettingsStore.getInstance().getFolders(5);
        LinkedHashMap<String, Integer> uniqueFiles = new LinkedHashMap<>();
        Iterator<SettingsStore.FolderEntry> it = recentFiles.iterator();
        while (it.hasNext()) {
            uniqueFiles.put(it.next().path, 1);
        }
        for (String k: uniqueFiles.keySet()) {
            SettingsStore.AlbumInfo album = albums.get(k);
            if (album == null) {
                continue;
            } else {
                AlbumListAdapter.AlbumItem item = new AlbumListAdapter.AlbumItem(album.name);
                item.showIcon = 1;
                // refresh runs before files is read, so the count reflects the refreshed list; a
                // null or empty list counts as 0.
                album.refresh();
                item.count = (album.files == null || album.files.size() == 0) ? 0 : album.files.size();
                item.createTime = "" + album.createTime;
                // Only the album named by last_album_name gets the stored play status (default 1);
                // other items keep the adapter's default.
                if (album.name.equals(currentAlbum)) {
                    item.status = currentStatus;
                }
                item.remark = album.getRemark();
                item.topFlag = maxCount;
                adapter.items.add(item);
            }
        }
        // Keys are copied into an array so the map can be walked backwards. Example: albums A, B,
        // C, D with recent paths C, X, C give C first (with icon), then D, B, A.
        int size = albums.size();
        String[] all = new String[size];

        int idx = 0;
        Iterator<String> iter = albums.keySet().iterator();
        while (iter.hasNext()) {
            all[idx] = iter.next();
            idx += 1;
        }
        int ai = size - 1;
        while (ai >= 0) {
            if (!uniqueFiles.containsKey(all[ai])) {
                SettingsStore.AlbumInfo albumMeta = albums.get(all[ai]);
                AlbumListAdapter.AlbumItem albumItem = new AlbumListAdapter.AlbumItem(albumMeta.name);
                albumMeta.refresh();
                albumItem.count = (albumMeta.files == null || albumMeta.files.size() == 0) ? 0 : albumMeta.files.size();
                albumItem.createTime = "" + albumMeta.createTime;
                if (albumMeta.name.equals(currentAlbum)) {
                    albumItem.status = currentStatus;
                }
                albumItem.remark = albumMeta.getRemark();
                albumItem.topFlag = maxCount;
                adapter.items.add(albumItem);
            }
            ai -= 1;
        }
    }
}
