/*
 * Shows the tracks of one library folder or category as a list, loaded from MediaLibrary and
 * sorted by name or duration, with each row giving length, play time and last position. onCreate
 * reads the type, title and file-type filter from the launching intent, sets up the adapter and
 * SettingsStore, then calls loadFiles, which needs manager already set. A popup menu built on
 * first use drives search, multi-select, adding the selected files to an album, and the sort
 * toggles, which reload the list. A receiver registered in onCreate and removed in onDestroy lets
 * a MultiFileSel broadcast change the selection mode.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AlbumDialogs;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.cache.MediaLibrary;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.dialog.SearchMenu;
import app.listener.SearchModeListener;
import app.cache.BaseActivity;
import per.goweii.actionbarex.ActionBarEx;
import text.Strings;

public class DetailFileActivity extends BaseActivity
        implements MediaFileAdapter.OnItemActionListener {
    public String title;
    public RecyclerView listView;
    public SettingsStore manager = null;
    public MediaFileAdapter adapter;
    public SearchMenu popupMenu;
    /**
     * Full library map, reloaded on every loadFiles call; deleting a row also removes its track
     * from this map.
     */
    public LinkedHashMap<String, MediaLibrary.Track> fileMap;
    /**
     * Adapter position of the last played file, or -1; read once after the first load to scroll
     * the list.
     */
    public int lastFileIndex = -1;
    public int detailType;
    public int fileTypeFilter = 0;
    /**
     * Sort codes shared with the comparators: 0 and 1 sort by name in the two orders passed to
     * AppUtil.compareNames, 2 sorts by duration ascending and 3 by duration descending.
     */
    public int sortMode = 0;

    public final class FileSelectionReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("MultiFileSel")) {
                // Applies select mode -1, the same value the menu's long press on item 1 uses.
                DetailFileActivity.this.adapter.setSelectMode(-1);
            }
        }
    }

    public final class MoreMenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // The menu is built once and reused. Its listeners read the activity fields at tap
            // time, so later sortMode changes are seen.
            if (popupMenu == null) {
                popupMenu = new SearchMenu(DetailFileActivity.this,
                        new MenuPopup.MenuItemListener() {
                            @Override
                            public final void onItemLongClick(int index) {
                                popupMenu.dismiss();
                                // A long press uses the second pair of sort codes. From a name
                                // sort (0 or 1) it switches to duration descending (3), and from a
                                // duration sort (2 or 3) to name order 1. The item is relabelled
                                // with the other key ("sort by file name" or "sort by duration").
                                if (index == 1) {
                                    adapter.setSelectMode(-1);
                                } else if (index == 3) {
                                    if (sortMode == 0 || sortMode == 1) {
                                        sortMode = 3;
                                        popupMenu.updateItemText(index, "按文件名排序");
                                    } else if (sortMode == 2 || sortMode == 3) {
                                        sortMode = 1;
                                        popupMenu.updateItemText(index, "按时长排序");
                                    }
                                    // Re-queries and rebuilds the whole list with the new sort
                                    // code, with the text filter off.
                                    loadFiles(detailType, title, false, "", sortMode);
                                }
                            }

                            @Override
                            public final void onItemClick(int index) {
                                if (index == 0) { // search
                                    findViewById(R.id.panel_search_view).setVisibility(View.VISIBLE);
                                } else if (index == 1) {
                                    adapter.setSelectMode(0);
                                } else if (index == 2) {
                                    // Names selected in the multi-select mode entered through item
                                    // 1. With none selected, only a toast is shown.
                                    ArrayList<String> keys = adapter.getSelectedNames();
                                    if (keys.size() > 0) {
                                        Context context = DetailFileActivity.this;
                                        SettingsStore manager = SettingsStore.getInstance();
                                        AbstractMap albumMap = manager.getAlbums();
                                        // With no albums a toast is shown, but the dialog below
                                        // still opens, and its new-album callback can add one.
                                        if (albumMap == null || albumMap.size() == 0) {
                                            Toast.makeText(context, "没有合集列表", Toast.LENGTH_SHORT).show();
                                        }
                                        // The dialog's list and adapter are local; inside this
                                        // block, adapter refers to the album adapter, not the
                                        // activity's file adapter.
                                        BaseDialog dlgView = new BaseDialog(DetailFileActivity.this, R.layout.album_list_dlg, 320, 360, false);
                                        final RecyclerView listView = dlgView.findViewById(R.id.rv_part_list);
                                        final AlbumListAdapter adapter = new AlbumListAdapter();
                                        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                                        listView.setAdapter(adapter);
                                        // Tapping an album's more button adds keys to that album
                                        // and closes the dialog on success. Creating a new album
                                        // refreshes this list through SelectionDoneListener.
                                        adapter.itemListener = new AlbumItemClickListener(adapter, keys, context, dlgView);
                                        AlbumDialogs.addAlbumItems(adapter, 0);
                                        AlbumDialogs.setupNewAlbumDialog(dlgView, new SelectionDoneListener(adapter));
                                        dlgView.show();
                                    } else {
                                        Toast.makeText(DetailFileActivity.this, "没有多选文件", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (index == 3) {
                                    // A plain tap uses the first pair of sort codes: from a name
                                    // sort it switches to duration ascending (2), and from a
                                    // duration sort to name order 0.
                                    if (sortMode == 0 || sortMode == 1) {
                                        sortMode = 2;
                                        popupMenu.updateItemText(index, "按文件名排序");
                                    } else if (sortMode == 2 || sortMode == 3) {
                                        sortMode = 0;
                                        popupMenu.updateItemText(index, "按时长排序");
                                    }
                                    loadFiles(detailType, title, false, "", sortMode);
                                }
                                // Dismissed after every plain tap, including the album case, where
                                // the album dialog stays up on its own.
                                popupMenu.dismiss();
                            }
                        });
            }
            // Height grows by 45.5 per menu item; for example, four items give 182.
            popupMenu.setSize(160, popupMenu.getItemCount() * 45.5F);
            popupMenu.showAsDropDown(v);
        }
    }

    public FileSelectionReceiver receiver;

    public final void loadFiles(int type, String title, boolean bFilter, String filter, int sortType) {
        fileMap = MediaLibrary.loadTracks(false);
        adapter.clearItems();
        ArrayList<MediaLibrary.Track> files = MediaLibrary.queryTracks(title, type, fileTypeFilter);
        // A null query returns, leaving the list cleared; an empty one shows the toast below.
        if (files == null) {
            return;
        }
        int nFileNumber = files.size();
        if (nFileNumber == 0) {
            Toast.makeText(this, "没有文件,快去扫描吧", Toast.LENGTH_SHORT).show();
            return;
        }
        // Comparator exceptions are ignored, and the list keeps whatever order sort left it in. A
        // code outside 0 to 3 keeps the query order.
        if (sortType == 2 || sortType == 3) {
            try {
                files.sort(new DurationComparator(sortType));
            } catch (Exception e) {

            }
        } else if (sortType == 0 || sortType == 1) {
            try {
                files.sort(new NameComparator(sortType));
            } catch (Exception e) {

            }
        }

        // index counts only rows actually added, so lastFileIndex matches the adapter position
        // even when the filter skips tracks.
        int index = -1;
        String last = manager.getString("last_file");
        for (MediaLibrary.Track track : files) {
            int icon = R.mipmap.mp3;
            if (AppUtil.isVideoFile(track.path)) {
                icon = R.mipmap.movie;
            }
            // With bFilter false every track is listed and filter is never read. With bFilter
            // true, a track is listed only if its title contains filter as a substring.
            if (!bFilter || track.title.contains(filter)) {
                MediaFileAdapter.PlayableFileItem mediaFileItem = new MediaFileAdapter.PlayableFileItem(track.path, icon);
                index++;
                // Marks the row of the file stored under last_file.
                if (track.path.equals(last)) {
                    mediaFileItem.statusFlags = 1;
                    lastFileIndex = index;
                }
                // Row text joins three labels from Strings.values with the track length and the
                // stored play time and position. The stored values are in seconds and are
                // multiplied by 1000 for formatTime, so 90 seconds played is passed as 90000.
                SettingsStore.AlbumInfo2 info = manager.getAlbumInfo(track.path);
                String[] stringList = Strings.values;
                mediaFileItem.description = stringList[45] + AppUtil.formatTime(track.duration, 0) +
                        stringList[57] + AppUtil.formatTime(info.playSeconds * 1000, 0) + stringList[58] +
                        AppUtil.formatTime(info.positionSeconds * 1000, 0);
                adapter.addItem(mediaFileItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPathRemove(int pos, String path) {

    }

    @Override
    public final void onPathAction(int actionId, String path) {

    }

    @Override
    public final void onItemClick(View view, int pos) {
        // Confirmation dialog offering two actions on the tapped file.
        String path = adapter.getItem(pos).name;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] stringList = Strings.values;
        builder.setTitle(stringList[47]);
        String message = stringList[48];
        builder.setMessage(message);
        final DetailFileActivity activity = this;
        // The positive button removes the row and deletes the track from the library map through
        // removeTrackFromMap, with its flag set to true.
        builder.setPositiveButton(stringList[50], (dialog, which) -> {
            adapter.removeItem(pos);
            if (fileMap != null) {
                MediaLibrary.removeTrackFromMap(fileMap, path, true);
            }
            Toast.makeText(activity, Strings.values[52], Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });
        // The negative button keeps the row and only clears the stored record for the path.
        builder.setNegativeButton(stringList[49], (dialog, which) -> {
            manager.clearRecord(path);
            Toast.makeText(activity, Strings.values[51], Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });
        builder.create().show();
    }

    @Override
    public final boolean onItemLongClick(View view, int pos) {
        return false;
    }

    @Override
    public final void onItemMoreClick(View view, int pos) {
        MediaFileAdapter.MediaFileItem fileItem = adapter.getItem(pos);
        // Hands the chosen path back through a FileListAction broadcast and closes this screen.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", fileItem.name);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_file);

        listView = (RecyclerView) findViewById(R.id.list_detail_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new MediaFileAdapter(this);
        listView.setAdapter(adapter);
        adapter.listener = this;
        Intent intent = getIntent();
        // Type defaults to 2, the folder case below, when the intent carries no DetailType.
        int type = intent.getIntExtra("DetailType", 2);
        detailType = type;
        String detailTitle = intent.getStringExtra("DetailTitle");
        title = detailTitle;
        fileTypeFilter = intent.getIntExtra("FileTypeFilter", 0);
        adapter.setViewMode(3, type);
        ActionBarEx actionBar = findViewById(R.id.file_detail_abc);
        TextView titleView = actionBar.findViewById(R.id.abc_common_title);
        if (type == 2) {
            // the title is a folder path here, only its name is shown
            File file = new File(detailTitle);
            // If the folder no longer exists, the title view keeps its layout text.
            if (file.exists()) {
                titleView.setText(file.getName());
            }
        } else {
            titleView.setText(detailTitle);
        }
        actionBar.findViewById(R.id.btn_menu_more).setOnClickListener(new MoreMenuClickListener());
        actionBar.findViewById(R.id.btn_menu_quit).setOnClickListener(view -> finish());

        findViewById(R.id.btn_search_view).setOnClickListener(new SearchModeListener(this, detailTitle, 0));
        findViewById(R.id.btn_search_view_quit).setOnClickListener(new SearchModeListener(this, detailTitle, 1));

        // manager must be set before loadFiles, which reads last_file and per-file info from it.
        manager = SettingsStore.getInstance();
        loadFiles(type, detailTitle, false, "", 0);
        // Scrolls only for lists under 300 items, to three rows past the last-played row; for
        // example, lastFileIndex 10 scrolls to position 13.
        if (lastFileIndex >= 0 && adapter.getItemCount() < 300) {
            listView.scrollToPosition(lastFileIndex + 3);
        }
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("MultiFileSel");
        this.receiver = new FileSelectionReceiver();
        // Unregistered in onDestroy, where the null check covers a destroy that happens before
        // this point.
        registerReceiver(this.receiver, receiverFilter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if(receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
