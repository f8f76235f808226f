/*
 * Fragment that lists the scanned media library in a view chosen by fileType: 1 lists tracks,
 * while 2, 3 and 4 group them by parent folder, album and artist. onCreate checks the layout,
 * wires the RecyclerView adapter, registers a broadcast receiver and does the first load.
 * reloadFiles and refresh fill the adapter through buildFileList or buildGroupedList. The stored
 * "last_show_file_type" value hides videos (1) or audio (2) in every view, and searchText narrows
 * rows when searchEnabled is set.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MediaLibrary;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import databinding.FragmentFileBinding;
import app.listener.MultiActionClickListener;
import text.Strings;
import views.ViewBinders;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

public final class LibraryListFragment extends androidx.fragment.app.Fragment implements MediaFileAdapter.OnItemActionListener {
    public MediaFileAdapter adapter;
    public FragmentFileBinding binding;
    public Context context;
    /**
     * Holds the track map from the last successful load. refresh(false), track deletion and folder
     * removal all work on this cached map instead of reloading.
     */
    public LinkedHashMap<String, MediaLibrary.Track> fileMap;
    /**
     * When true, every builder keeps only entries whose title or display name contains searchText,
     * compared in lower case.
     */
    public boolean searchEnabled;
    public FileScanReceiver scanReceiver;
    /**
     * Broadcasts aimed at one tab carry a position that is compared with this value.
     */
    public int fileType;
    public String searchText = "";
    /**
     * Stays null until onCreate runs. The builders and item callbacks read it, so none of them may
     * run earlier.
     */
    public SettingsStore preferenceStore = null;

    /**
     * Registered in onCreate and unregistered in onDestroy. It dispatches on the action string and
     * returns after the first match.
     */
    public final class FileScanReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // A scan result reloads tracks from MediaLibrary and rebuilds the rows from scratch.
            if(action.equals("RecvScanFile"))
            {
                LibraryListFragment.this.refresh(true);
                return;
            }
            if(action.equals("OnlyShowFilterFile"))
            {
                // Filter and search broadcasts name their target tab in intent_extra_content_pos,
                // defaulting to 2. A fragment whose fileType differs ignores them.
                if(intent.getIntExtra("intent_extra_content_pos", 2) != fileType)
                {
                    return;
                }
                int filterType = intent.getIntExtra("FileTypeFilter", 0);
                // The filter is persisted as its decimal text (for example, 2 becomes "2"). The
                // rows are then rebuilt from the cached fileMap without a reload.
                preferenceStore.putString("last_show_file_type", (new StringBuilder()).append(filterType).toString());
                LibraryListFragment.this.refresh(false);
                return;
            }
            if(action.equals("SearchFileFilter"))
            {
                int contentPos = intent.getIntExtra("intent_extra_content_pos", 2);
                if(contentPos == fileType)
                {
                    binding.root.findViewById(R.id.panel_search_view).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public LibraryListFragment(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Appends one row per track in map order and never clears the adapter, so callers clear it
     * first to avoid duplicates. A null or empty map only triggers the notify.
     */
    public final void buildFileList(LinkedHashMap<String, MediaLibrary.Track> fileMap) {
        if (fileMap != null && fileMap.size() > 0) {
            // The stored filter hides videos when it is 1 and audio when it is 2. Any other value,
            // such as the default 0, shows both.
            int fileTypeFilter = preferenceStore.getInt("last_show_file_type", 0);

            for (MediaLibrary.Track track : fileMap.values()) {
                int iconRes = R.mipmap.mp3;
                String trackPath = track.path;
                String trackTitle = track.title;

                // With searchEnabled false every track passes. Otherwise the lower-cased title
                // must contain the lower-cased searchText.
                if (!searchEnabled || trackTitle.toLowerCase().contains(searchText.toLowerCase())) {
                    // Files that AppUtil reports as video get the movie icon. Everything else
                    // keeps the audio icon set above.
                    if (AppUtil.isVideoFile(trackPath)) {
                        iconRes = R.mipmap.movie;
                        if (fileTypeFilter == 1) continue; // 过滤视频
                    } else {
                        if (fileTypeFilter == 2) continue; // 过滤音频
                    }

                    MediaFileAdapter.MediaFileItem fileItem = new MediaFileAdapter.PlayableFileItem(trackPath, iconRes);
                    fileItem.folder = track.folder;
                    // The row text is a fixed entry of Strings.values followed by the duration as
                    // formatted by AppUtil.formatTime.
                    fileItem.description = Strings.values[45] + AppUtil.formatTime(track.duration, 0);
                    adapter.addItem(fileItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups tracks under a key chosen by fileType, then appends one row per group with the
     * group's track count. Like buildFileList, it does not clear the adapter first.
     */
    public final void buildGroupedList(LinkedHashMap<String, MediaLibrary.Track> fileMap, int fileType) {
        LinkedHashMap<String, MediaLibrary.Track> validFiles;
        HashMap<String, ArrayList<MediaLibrary.Track>> groupMap;
        int fileTypeFilter = preferenceStore.getInt("last_show_file_type", 0);
        int iconRes = R.mipmap.folder;

        // Type 2 keys on each path's parent directory, type 3 on track.album and type 4 on
        // track.artist. Any other type leaves groupMap null, so only the notify runs.
        if (fileType == 2) {
            // 按 folder 分组
            validFiles = fileMap;
            if (validFiles != null && validFiles.size() > 0) {
                groupMap = new HashMap<>();
                for (MediaLibrary.Track track : validFiles.values()) {
                    boolean isVideo = AppUtil.isVideoFile(track.path);
                    // The media-type filter is applied before grouping, so group counts include
                    // only the tracks that remain visible.
                    if (isVideo ? (fileTypeFilter == 1) : (fileTypeFilter == 2)) continue;

                    // File.getParent returns null for a path with no parent, and HashMap accepts
                    // null as a key.
                    String folder = new File(track.path).getParent();
                    ArrayList<MediaLibrary.Track> list;
                    // A list is created the first time a key is seen, so every stored group holds
                    // at least one track.
                    if (groupMap.containsKey(folder)) {
                        list = groupMap.get(folder);
                    } else {
                        list = new ArrayList<>();
                    }
                    list.add(track);
                    groupMap.put(folder, list);
                }
            } else {
                groupMap = null;
            }
        } else if (fileType == 3) {
            // 按 album 分组
            validFiles = fileMap;
            if (validFiles != null && validFiles.size() > 0) {
                groupMap = new HashMap<>();
                for (MediaLibrary.Track track : validFiles.values()) {
                    if (AppUtil.isVideoFile(track.path) ? (fileTypeFilter == 1) : (fileTypeFilter == 2)) continue;

                    String album = track.album;
                    ArrayList<MediaLibrary.Track> list;
                    if (groupMap.containsKey(album)) {
                        list = groupMap.get(album);
                    } else {
                        list = new ArrayList<>();
                    }
                    list.add(track);
                    groupMap.put(album, list);
                }
            } else {
                groupMap = null;
            }
            iconRes = R.mipmap.album;
        } else if (fileType == 4) {
            // 按 artist 分组
            validFiles = fileMap;
            if (validFiles != null && validFiles.size() > 0) {
                groupMap = new HashMap<>();
                for (MediaLibrary.Track track : validFiles.values()) {
                    if (AppUtil.isVideoFile(track.path) ? (fileTypeFilter == 1) : (fileTypeFilter == 2)) continue;

                    String artist = track.artist;
                    ArrayList<MediaLibrary.Track> list;
                    if (groupMap.containsKey(artist)) {
                        list = groupMap.get(artist);
                    } else {
                        list = new ArrayList<>();
                    }
                    list.add(track);
                    groupMap.put(artist, list);
                }
            } else {
                groupMap = null;
            }
            iconRes = R.mipmap.author;
        } else {
            groupMap = null;
        }

        if (groupMap != null && groupMap.size() > 0) {
            LinkedHashMap<String, Integer> folderCache = null;

            // On the folder tab, folders saved in SettingsStore under category 2 are listed first,
            // in the store's order, and marked with topMark 1. folderCache remembers them so the
            // main loop skips them.
            if (this.fileType == 2) {
                // 先处理 cacheData（已添加的"置顶"文件夹）
                SettingsStore store = SettingsStore.getInstance();
                AbstractCollection<SettingsStore.FolderEntry> cacheFolders = store.getFolders(2);
                LinkedHashMap<String, Integer> cacheMap = new LinkedHashMap<>();
                for (SettingsStore.FolderEntry folder : cacheFolders) {
                    cacheMap.put(folder.path, 1);
                }
                folderCache = cacheMap;

                // 遍历已经在 cacheData 中的 folder
                for (String cachedFolder : cacheMap.keySet()) {
                    ArrayList<MediaLibrary.Track> trackList = groupMap.get(cachedFolder);
                    // A pinned folder with no tracks in the current filtered map gets no row.
                    if (trackList == null) continue;

                    MediaFileAdapter.PlayableFileItem folderItem = new MediaFileAdapter.PlayableFileItem(cachedFolder, iconRes);
                    // Search filters pinned rows too. A pinned folder hidden here is still skipped
                    // below, so it does not reappear as an ordinary row.
                    if (searchEnabled && !folderItem.getDisplayName().toLowerCase().contains(searchText.toLowerCase())) {
                        continue;
                    }
                    // 标记为"置顶项"
                    folderItem.topMark = 1;
                    // The description is a fixed string followed by the count, so a folder with 3
                    // tracks ends in "3".
                    folderItem.description = Strings.values[46] + trackList.size();
                    adapter.addItem(folderItem);
                }
            }

            // 遍历所有分组
            for (String key : groupMap.keySet()) {
                MediaFileAdapter.PlayableFileItem item;
                if (this.fileType == 2) {
                    // 如果 folderCache 不为 null，且包含此 key，则跳过（说明已在 cacheData 中处理过）
                    if (folderCache != null && folderCache.containsKey(key)) {
                        continue;
                    }
                    item = new MediaFileAdapter.PlayableFileItem(key, iconRes);
                } else {
                    item = new MediaFileAdapter.PlayableFileItem(key, iconRes);
                    // Album rows take a thumbnail from the first track of their group. That track
                    // always exists, because groups are only created when a track is added.
                    if (this.fileType == 3) {
                        // 专辑可显示缩略图
                        android.graphics.Bitmap thumb = AppUtil.getThumbnail(
                                context,
                                groupMap.get(key).get(0).path,
                                1
                        );
                        item.thumbnail = thumb;
                    }
                }

                if (!searchEnabled || item.getDisplayName().toLowerCase().contains(searchText.toLowerCase())) {
                    item.description = Strings.values[46] + groupMap.get(key).size();
                    adapter.addItem(item);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    public final void reloadFiles() {
        // The loadTracks flag is true only for the track tab; the grouped tabs pass false.
        LinkedHashMap<String, MediaLibrary.Track> tracks = MediaLibrary.loadTracks(this.fileType == 1);

        if (tracks != null) {
            // An empty library on the track tab sends the user to pick folders to scan instead of
            // showing an empty list. fileMap keeps its old value.
            if (tracks.size() == 0 && this.fileType == 1) {
                Toast.makeText(this.context, "没有文件,请扫描", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(getContext(), SelectScanFolderActivity.class);
                startActivity(intent);
                return;
            }
            // The rows are appended without clearing the adapter, so callers that reload clear it
            // first.
            this.fileMap = tracks;
            if (this.fileType == 1) {
                buildFileList(tracks);
            } else {
                buildGroupedList(tracks, this.fileType);
            }
        } else if (this.fileType == 1) {
            // A null result gets the same treatment on the track tab. The other tabs keep their
            // previous fileMap and rows.
            Toast.makeText(this.context, "文件为空,请扫描", Toast.LENGTH_SHORT).show();
            Intent scanIntent = new Intent();
            scanIntent.setClass(getContext(), SelectScanFolderActivity.class);
            startActivity(scanIntent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 绑定视图
        View root = getLayoutInflater().inflate(R.layout.fragment_audio, null, false);
        // Each required child is checked in turn, and id records the first one found missing:
        // search button, quit button, edit box, list, then search panel. Only when all five exist
        // is the binding built and the list set up. Otherwise the exception below reports that id.
        int id = R.id.btn_search_view;
        if (ViewBinders.findChildView(root, R.id.btn_search_view) != null) {
            if (ViewBinders.findChildView(root, R.id.btn_search_view_quit) != null) {
                id = R.id.edit_search_view;
                if (ViewBinders.findChildView(root, R.id.edit_search_view) != null) {
                    if (ViewBinders.findChildView(root, R.id.list_file_view) != null) {
                        id = R.id.panel_search_view;
                        if (ViewBinders.findChildView(root, R.id.panel_search_view) != null) {
                            // The layout is inflated here rather than in onCreateView, which only
                            // returns this root.
                            binding = new FragmentFileBinding((FrameLayout) root);
                            context = getContext();
                            preferenceStore = SettingsStore.getInstance();

                            // 初始化 RecyclerView
                            RecyclerView rvFiles = binding.root.findViewById(R.id.list_file_view);
                            rvFiles.setLayoutManager(new LinearLayoutManager(getContext()));
                            adapter = new MediaFileAdapter(context);
                            adapter.setViewMode(1, fileType);
                            rvFiles.setAdapter(adapter);
                            // Row clicks, more-button clicks and path actions from the adapter are
                            // routed to this fragment's callbacks.
                            adapter.listener = this;

                            // 搜索按钮
                            binding.root.findViewById(R.id.btn_search_view)
                                    .setOnClickListener(new MultiActionClickListener(this, binding.root, 0));
                            // Both buttons use the same listener class, told apart by the last
                            // argument: 0 for the search button, 1 for the quit button.
                            binding.root.findViewById(R.id.btn_search_view_quit)
                                    .setOnClickListener(new MultiActionClickListener(this, binding.root, 1));

                            // 注册广播
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("RecvScanFile");
                            filter.addAction("OnlyShowFilterFile");
                            filter.addAction("SearchFileFilter");
                            scanReceiver = new FileScanReceiver();
                            // Registered on the context fetched above; onDestroy unregisters this
                            // same receiver.
                            context.registerReceiver(scanReceiver, filter);

                            // The adapter is new and empty, so the first load needs no clear.
                            reloadFiles();
                            return;
                        }
                    } else {
                        id = R.id.list_file_view;
                    }
                }
            } else {
                id = R.id.btn_search_view_quit;
            }
        }
        // getResourceName yields the full package:type/name form, which goes into the exception
        // message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return binding.root;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw before the receiver was created.
        FileScanReceiver receiver = this.scanReceiver;
        if (receiver != null) {
            this.context.unregisterReceiver(receiver);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only the track tab reacts. A dialog offers either removing the track or clearing its stored
     * record, using the path and position captured at click time.
     */
    @Override
    public final void onItemClick(View v, int position) {
        if (this.fileType == 1) {
            String path = adapter.getItem(position).name;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
            String[] texts = Strings.values;
            String strA = texts[47];
            dialog.setTitle(strA);
            dialog.setMessage(texts[48]);
            dialog.setPositiveButton(texts[50], new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    LinkedHashMap<String, MediaLibrary.Track> map = LibraryListFragment.this.fileMap;
                    if (map != null) {
                        // The track leaves the cached map only when a map has been loaded, but the
                        // row is removed either way.
                        MediaLibrary.removeTrackFromMap(map, path, true);
                    }
                    LibraryListFragment.this.adapter.removeItem(position);
                    Toast.makeText(LibraryListFragment.this.context, Strings.values[52], Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                }
            });
            dialog.setNegativeButton(texts[49], new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Clears the record that SettingsStore keeps for this path; the track and its
                    // row stay.
                    LibraryListFragment.this.preferenceStore.clearRecord(path);
                    Toast.makeText(LibraryListFragment.this.context, Strings.values[51], Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    @Override
    public final boolean onItemLongClick(View v, int position) {
        return false;
    }

    @Override
    public final void onItemMoreClick(View v, int position) {
        // Track rows broadcast FileListAction with the file path. Group rows open
        // DetailFileActivity with the tab type, the current filter and the group key as its title.
        MediaFileAdapter.MediaFileItem item = adapter.getItem(position);
        if (fileType == 1) {
            Intent intent = new Intent("FileListAction");
            intent.putExtra("file_path", item.name);
            context.sendBroadcast(intent);
        } else {
            int fileTypeFilter = preferenceStore.getInt("last_show_file_type", 0);
            Intent intent = new Intent();
            intent.putExtra("DetailType", fileType);
            intent.putExtra("FileTypeFilter", fileTypeFilter);
            intent.putExtra("DetailTitle", item.name);
            intent.setClass(context, DetailFileActivity.class);
            startActivity(intent);
        }
    }

    /**
     * "place_top_remove" clears the rows and reloads, so an unpinned folder drops back among the
     * ordinary groups. "remove" acts only on the folder tab: it deletes from fileMap every track
     * that queryTracks finds for the folder, then drops the row.
     */
    @Override
    public final void onPathAction(int position, String label) {
        if (label.equals("place_top_remove")) {
            adapter.clearItems();
            reloadFiles();
        } else if (label.equals("remove") && fileType == 2 && fileMap != null) {
            ArrayList<MediaLibrary.Track> tracksInFolder = MediaLibrary.queryTracks(adapter.getItem(position).name, 2, 0);
            if (tracksInFolder != null && tracksInFolder.size() > 0) {
                int size = tracksInFolder.size();
                boolean isLast = false;
                // The last argument is true only on the final call, so with 3 tracks the calls
                // pass false, false, true.
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        isLast = true;
                    }
                    MediaLibrary.removeTrackFromMap(fileMap, tracksInFolder.get(i).path, isLast);
                }
                Toast.makeText(this.context, "删除成功", Toast.LENGTH_SHORT).show();
            }
            // The row is removed even when the query found no tracks.
            adapter.removeItem(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adding a pin rebuilds the rows so the folder moves into the pinned block at the top.
     */
    @Override
    public final void onPathRemove(int position, String category) {
        if (Objects.equals(category, "place_top_add")) {
            adapter.clearItems();
            reloadFiles();
        }
    }

    /**
     * Always clears the rows first. forceReload reloads with the flag true whatever the tab and
     * replaces fileMap unless the result is null. Without it, the rows are rebuilt from the cached
     * fileMap, as after a filter change.
     */
    public final void refresh(boolean forceReload) {
        LinkedHashMap<String, MediaLibrary.Track> map;

        adapter.clearItems();

        if (forceReload) {
            map = MediaLibrary.loadTracks(true);
            if (map != null) {
                fileMap = map;
                // On the track tab, an empty reload shows a toast and returns, leaving the list
                // empty.
                if (map.size() == 0 && fileType == 1) {
                    Toast.makeText(context, "没有扫描到文件", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // If no map was ever loaded, the cleared list stays empty.
        if (fileMap != null) {
            int type = fileType;
            if (type == 1) {
                buildFileList(fileMap);
            } else {
                buildGroupedList(fileMap, type);
            }
        }
    }
}
