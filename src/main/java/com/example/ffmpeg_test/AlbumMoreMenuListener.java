/*
 * Handles the more button of one media row by building and showing a popup menu. Its entries
 * depend on the album type, flag and top state captured when the row was bound. The host's
 * listener first gets the click through onItemLongClick and can consume it. Menu taps run the
 * add-to-album and pin actions, long taps run unpin and delete, and most taps end by reporting the
 * tag to the host listener. Adding opens a dialog that lists albums through AlbumListAdapter,
 * fills it with AlbumDialogs, and stores the chosen path or a queried track list through
 * SettingsStore.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MediaLibrary;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;

import com.example.ffmpeg_test.Util.AlbumDialogs;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.AbstractMap;
import java.util.ArrayList;

/**
 * Popup menu for one entry of a MediaFileAdapter. The album type, flag and top state captured at
 * bind time decide which items appear and which actions are possible.
 */
public final class AlbumMoreMenuListener implements View.OnClickListener {
    public final MediaFileAdapter host;
    public final int position;
    public final int albumType;
    public final int flag;
    public final int topState;

    @Override
    public final void onClick(View cv) {
        MediaFileAdapter fx = host;
        // A true return means the host handled the click itself, so no menu is built.
        if (fx.listener.onItemLongClick(cv, position)) {
            return;
        }

        MenuPopup menu = new MenuPopup((Activity) fx.context, null);

        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();
        String label;
        int resId;

        label = "添加到合集...";
        resId = R.mipmap.new_album;
        items.add(new MenuAdapter.MenuItem(label, "add", resId));

        if (albumType == 6) {
            label = "分享";
            resId = R.mipmap.icon_share;
            items.add(new MenuAdapter.MenuItem(label, "share", resId));

            label = "重命名";
            resId = R.mipmap.icon_list;
            items.add(new MenuAdapter.MenuItem(label, "rename", resId));
        }
        // An entry with an empty label, tag and icon; selecting it matches no tag branch, but a
        // tap is still reported to the host listener with the empty tag.
        label = "";
        resId = 0;
        items.add(new MenuAdapter.MenuItem(label, "", resId));

        // Pin and delete entries appear only for type 1 with flag 2; the label reads pin when
        // topState is 0 and otherwise tells the user to long press to unpin.
        if (albumType == 1 && flag == 2) {
            label = topState == 0 ? "置顶" : "长按取消置顶";
            resId = R.mipmap.icon_top;
            items.add(new MenuAdapter.MenuItem(label, "place_top", resId));

            label = "长按删除";
            resId = R.mipmap.icon_del;
            items.add(new MenuAdapter.MenuItem(label, "remove", resId));
        }

        if (albumType == 5 || albumType == 6) {
            label = "长按删除";
            resId = R.mipmap.icon_del;
            items.add(new MenuAdapter.MenuItem(label, "remove", resId));
        }

        menu.setItems(items);
        // Height grows by 45.5 per entry. Type 6 gives add, share, rename, separator and remove,
        // which is five entries and 227.5; type 1 with flag 2 gives four entries and 182.
        menu.setSize(160, items.size() * 45.5f);

        menu.listener = new MenuPopup.MenuItemListener() {
            @Override
            public void onItemLongClick(int index) {
                MenuAdapter.MenuItem mi = menu.getItem(index);
                String tag = mi != null ? mi.tag : "";
                // A long press on the pin entry always unpins, whatever topState was, but only
                // when viewMode splits into a high part of 1 and a low part of 2 (vm / 256 and vm
                // % 256, e.g. 258 gives 1 and 2).
                if (tag == "place_top") {
                    MediaFileAdapter fx = host;
                    int vm = fx.viewMode;
                    int mt = vm / 256;
                    int ft = vm % 256;
                    if (mt == 1 && ft == 2) {
                        MediaFileAdapter.MediaFileItem item = fx.getItem(position);
                        SettingsStore.getInstance().removeTopItem(2, item.name);
                        MediaFileAdapter.OnItemActionListener listener = host.listener;
                        listener.onPathAction(position, "place_top_remove");
                    }
                } else if (tag == "remove") {
                    MediaFileAdapter.OnItemActionListener listener = host.listener;
                    if (listener != null) {
                        listener.onPathAction(position, "remove");
                    }
                }
                menu.dismiss();
            }

            @Override
            public void onItemClick(int index) {
                MenuAdapter.MenuItem mi = menu.getItem(index);
                String tag = mi != null ? mi.tag : "";

                if (tag == "add") {
                    AbstractMap albums = SettingsStore.getInstance().getAlbums();
                    // An empty album list only shows a toast; the dialog is still opened below.
                    if (albums == null || albums.size() == 0) {
                        Toast.makeText(host.context, "没有合集列表", Toast.LENGTH_SHORT).show();
                    }
                    String path = host.getItem(position).name;
                    ArrayList imp = new ArrayList();
                    int vm = host.viewMode;
                    int mt = vm / 256;
                    int ft = vm % 256;
                    boolean multiple = false;
                    // With a high part of 1 and a low part of at least 2, the row name and low
                    // part are passed to MediaLibrary.queryTracks, and the returned track paths
                    // are added instead of the name itself; a null result returns before the menu
                    // is dismissed or the host is told.
                    if (mt == 1 && ft >= 2) {
                        multiple = true;
                        ArrayList<MediaLibrary.Track> tempList = MediaLibrary.queryTracks(path, ft, 0);
                        if (tempList == null) {
                            return;
                        }
                        for (MediaLibrary.Track track : tempList) {
                            imp.add(track.path);
                        }
                    }

                    BaseDialog albumPicker = new BaseDialog((Activity) host.context, R.layout.album_list_dlg, 320, 360, false);
                    RecyclerView rv = albumPicker.findViewById(R.id.rv_part_list);
                    AlbumListAdapter adapter = new AlbumListAdapter();
                    LinearLayoutManager layout = new LinearLayoutManager(host.context);
                    rv.setLayoutManager(layout);
                    rv.setAdapter(adapter);
                    // These are single-assignment copies for the anonymous listener, because
                    // multiple is assigned twice above.
                    Dialog pickerDialog = albumPicker;
                    boolean addMultiple = multiple;
                    adapter.itemListener = new AlbumListAdapter.AlbumItemListener() {
                        @Override
                        public void onItemClick(View view, int which) {
                        }

                        @Override
                        public void onItemLongClick(View view, int which) {

                        }

                        @Override
                        public void onMoreClick(View moreView, int which) {
                            AlbumListAdapter.AlbumItem item = adapter.getItem(which);
                            String name = item.name;
                            int addedCount;
                            if (addMultiple) {
                                addedCount = SettingsStore.getInstance().addToAlbum(name, imp);
                            } else {
                                addedCount = SettingsStore.getInstance().addToAlbum(name, path);
                            }
                            String msg = addedCount > 0 ? "添加成功" : "添加失败";

                            Toast.makeText((Activity) host.context, msg, Toast.LENGTH_SHORT).show();
                            // A failed add keeps the picker open so another album can be chosen.
                            if (addedCount > 0) {
                                pickerDialog.dismiss();
                            }
                        }
                    };
                    // The album list is filled before the dialog shows, and RefreshOnConfirm
                    // reloads it when the new-album dialog reports a created album.
                    AlbumDialogs.addAlbumItems(adapter, 0);

                    Dialog dialog = pickerDialog;
                    AlbumListAdapter albumAdapter = adapter;
                    AlbumDialogs.AlbumCreateCallback callback = new RefreshOnConfirm(albumAdapter);
                    AlbumDialogs.setupNewAlbumDialog(dialog, callback);
                    dialog.show();
                } else if (tag == "place_top") {

                    MediaFileAdapter fx = host;
                    int vm = fx.viewMode;
                    int mt = vm / 256;
                    int ft = vm % 256;
                    // A tap pins under the same viewMode condition that the long-press unpin uses,
                    // then reports place_top_add to the host.
                    if (mt == 1 && ft == 2) {
                        MediaFileAdapter.MediaFileItem item = fx.getItem(position);
                        SettingsStore.getInstance().addTopItem(2, item.name);
                        MediaFileAdapter.OnItemActionListener listener = host.listener;
                        listener.onPathRemove(position, "place_top_add");
                    }
                }
                // This runs after every tag branch except the early return, so the host also
                // receives add, place_top, share, rename, remove or the empty tag.
                MediaFileAdapter.OnItemActionListener listener = host.listener;
                listener.onPathRemove(position, tag);
                menu.dismiss();
            }
        };

        menu.showAsDropDown(cv);
    }

    public AlbumMoreMenuListener(MediaFileAdapter fx, int position, int albumType, int flag, int topState) {
        this.host = fx;
        this.position = position;
        this.albumType = albumType;
        this.flag = flag;
        this.topState = topState;
    }

}
