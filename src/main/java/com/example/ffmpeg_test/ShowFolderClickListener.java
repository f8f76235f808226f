/*
 * Opens a two-item drop-down on the home screen for the file being played. "detail" starts
 * DetailFileActivity for the file's parent folder. "join" opens an album picker dialog, first
 * creating a "default" album if none exist. Picking an album adds the file to it, broadcasts
 * ActionFileCountChange, and then sends a FileListAction that plays the album from the new entry.
 * The fragment's filePath is read when an item is picked, not when the menu is built.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AlbumDialogs;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Objects;

import app.dialog.BaseDialog;
import app.dialog.MenuPopup;

public final class ShowFolderClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public ShowFolderClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MenuPopup menu = new MenuPopup(fragment.getActivity(), null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        items.add(new MenuAdapter.MenuItem("打开当前文件夹", "detail", 0));
        items.add(new MenuAdapter.MenuItem("将当前播放文件加入合集", "join", 0));
        menu.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int index) {
                MenuAdapter.MenuItem item = menu.getItem(index);
                String tag = item != null ? item.tag : "";
                if (Objects.equals(tag, "detail")) {
                    // Without a file path, detail returns early, but the menu still closes.
                    onDetailClick(fragment);
                } else if (Objects.equals(tag, "join")) {
                    // without a loaded file the menu is left open
                    if (!fragment.hasFilePath()) {
                        return;
                    }
                    onAddClick(fragment);
                }
                menu.dismiss();
            }

            @Override
            public final void onItemLongClick(int position) {
                // A long press on any item just closes the menu.
                menu.dismiss();
            }
        };
        menu.setItems(items);
        // Height is 45.5 per row, so two rows give 91 on a width of 160.
        menu.setSize(160.0F, items.size() * 45.5F);
        menu.showAsDropDown(view);
    }

    /**
     * Opens the folder that holds the current file; nothing opens without a loaded file.
     */
    private static void onDetailClick(HomeFragment fragment) {
        if (!fragment.hasFilePath()) {
            return;
        }
        Intent intent = new Intent();
        // DetailTitle carries the parent directory, e.g. /sdcard/music/a.mp3 gives /sdcard/music.
        intent.putExtra("DetailType", 2);
        intent.putExtra("DetailTitle", new File(fragment.filePath).getParent());
        intent.setClass(fragment.getContext(), DetailFileActivity.class);
        fragment.startActivity(intent);
    }

    /**
     * Builds and shows the album picker that adds the current file to a chosen album.
     */
    private static void onAddClick(HomeFragment fragment) {
        AbstractMap albumMap = SettingsStore.getInstance().getAlbums();
        // With no albums, a "default" one is created so the picker has a row; if creation fails,
        // only a toast appears and the dialog still opens, possibly empty.
        if (albumMap == null || albumMap.size() == 0) {
            Toast.makeText(fragment.getContext(), "没有合集列表,创建默认合集", Toast.LENGTH_SHORT).show();
            if (!SettingsStore.getInstance().createAlbum("default")) {
                Toast.makeText(fragment.getContext(), "创建默认合集失败", Toast.LENGTH_SHORT).show();
            }
        }
        BaseDialog dialog = new BaseDialog(
                fragment.getActivity(), R.layout.album_list_dlg, 320, 360, false);
        // The album_list_dlg layout must contain rv_part_list.
        RecyclerView rv = dialog.findViewById(R.id.rv_part_list);
        AlbumListAdapter albumAdapter = new AlbumListAdapter();
        rv.setLayoutManager(new LinearLayoutManager(
                fragment.getContext(), LinearLayoutManager.VERTICAL,
                false));
        rv.setAdapter(albumAdapter);
        // Only onMoreClick adds the file; onItemClick and onItemLongClick are empty.
        albumAdapter.itemListener = new AlbumListAdapter.AlbumItemListener() {
            @Override
            public final void onMoreClick(View view, int position) {
                String name = albumAdapter.getItem(position).name;
                // The return value serves as both success flag and position: above 0 means added,
                // and ret - 1 is the album index to play, e.g. ret 3 plays from index 2.
                int ret = SettingsStore.getInstance()
                        .addToAlbum(name, fragment.filePath);
                Toast.makeText(fragment.getContext(), ret > 0 ? "添加成功" : "添加失败",
                        Toast.LENGTH_SHORT).show();
                if (ret > 0) {
                    Intent intent = new Intent("ActionFileCountChange");
                    fragment.getContext().sendBroadcast(intent);
                    // play album
                    Intent albumIntent = new Intent("FileListAction");
                    albumIntent.putExtra("play_album", name);
                    albumIntent.putExtra("play_album_index", ret - 1);
                    // With albumRepeatEnabled, the intent also carries the file path and lyric
                    // state, and loadLyrics runs before lyricMode and lyricLineState are read.
                    if (fragment.albumRepeatEnabled) {
                        albumIntent.putExtra("file_path", fragment.filePath);
                        fragment.loadLyrics(fragment.filePath);
                        albumIntent.putExtra("LyricExist", fragment.lyricMode);
                        albumIntent.putExtra("lyric_line_state", fragment.lyricLineState);
                    }
                    fragment.getContext().sendBroadcast(albumIntent);
                    // The dialog closes only after a successful add, so a failure leaves it open
                    // for another pick.
                    dialog.dismiss();
                    Analytics.logEvent("create_album",
                            "add from main page: " + name);
                }
            }

            @Override
            public final void onItemClick(View view, int position) {
            }

            @Override
            public final void onItemLongClick(View view, int position) {
            }
        };
        // Rows are filled before the new-album dialog is wired; AlbumSelectCallbackImpl refills
        // them whenever an album is created.
        AlbumDialogs.addAlbumItems(albumAdapter, 0);
        AlbumDialogs.setupNewAlbumDialog(dialog, new AlbumSelectCallbackImpl(albumAdapter));
        dialog.show();
    }
}
