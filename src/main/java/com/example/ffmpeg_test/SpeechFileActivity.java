/*
 * Lists recently used media files that the media library still knows, and lets the user pick,
 * delete, share or rename them. onCreate wires a MediaFileAdapter with this activity as its
 * listener, and refreshFileList then rebuilds the rows from SettingsStore's recent paths matched
 * against MediaLibrary.loadTracks. Picking a row broadcasts its path and closes the screen.
 * Deleting updates settings, the adapter, the disk and the library. Renaming goes through a panel
 * inside the same layout and ends with a refresh. SettingsStore.recentFiles may still be null, so
 * both refreshFileList and the rename handler fill it from getRecentPaths before using it.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MediaLibrary;
import text.Strings;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

public class SpeechFileActivity extends app.cache.BaseActivity implements MediaFileAdapter.OnItemActionListener {
    /**
     * Holds the rows in recentFiles order, and the position-based callbacks below index into it,
     * so it must match what refreshFileList last built.
     */
    public MediaFileAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_file);
        actionBarId = R.id.record_file_abc;
        title = "文字转语音列表";
        setupActionBar();

        RecyclerView recyclerView = findViewById(R.id.rv_record_file_detail);
        adapter = new MediaFileAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        adapter.setViewMode(6, 0);
        // Runs only after the listener is attached, so rows added here already report clicks to
        // this activity.
        refreshFileList();
    }

    /**
     * Zero, used for the empty checks on sizes and lengths in this class.
     */
    public static final int NONE = 0;
    /**
     * The adapter is cleared first, so each early return below leaves an empty list rather than
     * stale rows.
     */
    public final void refreshFileList() {
        adapter.clearItems();

        SettingsStore settings = SettingsStore.getInstance();
        // recentFiles is loaded lazily on first use and then kept in the shared SettingsStore
        // instance.
        if (settings.recentFiles == null) {
            settings.recentFiles = settings.getRecentPaths();
        }

        LinkedList<String> items = settings.recentFiles;
        if (items == null || items.size() == NONE) {
            return;
        }

        // The map is keyed by path, and each recent path is looked up in it below.
        LinkedHashMap<String, MediaLibrary.Track> list = MediaLibrary.loadTracks(false);
        if (list == null || list.size() == NONE) {
            return;
        }

        // The row whose recent path equals this stored value gets statusFlags 1.
        String flag = SettingsStore.getInstance().getString("last_file");
        for (String s : items) {
            // A recent path the library no longer holds is skipped without removing it from the
            // recent list.
            MediaLibrary.Track track = list.get(s);
            if (track == null) {
                continue;
            }
            // The mp3 icon is the default, and only paths that AppUtil.isVideoFile accepts get the
            // movie icon.
            int resId = R.mipmap.mp3;
            if (AppUtil.isVideoFile(s)) {
                resId = R.mipmap.movie;
            }
            MediaFileAdapter.PlayableFileItem item = new MediaFileAdapter.PlayableFileItem(track.path, resId);
            if (s.equals(flag)) {
                item.statusFlags = 1;
            }

            // playSeconds and positionSeconds are whole seconds, which is why they are multiplied
            // by 1000 before formatTime below, while track.duration is passed unscaled.
            SettingsStore.AlbumInfo2 info = SettingsStore.getInstance().getAlbumInfo(s);
            int duration = info.playSeconds;
            int played = info.positionSeconds;
            // The duration is in milliseconds and played is in seconds. The +1 prevents division
            // by zero for a zero-length track. For example, played=30 with duration=60000 gives
            // 3000/61 = 49 percent.
            item.progress = (played * 100) / ((track.duration / 1000) + 1);
            // The description joins the Strings.values entries 45, 57 and 58 with the formatted
            // track length, playSeconds and positionSeconds, in that order.
            String[] texts = Strings.values;
            item.description = texts[45] + AppUtil.formatTime(track.duration, 0) +
                    texts[57] + AppUtil.formatTime(duration*1000, 0) +
                    texts[58] + AppUtil.formatTime(played*1000, 0);
            adapter.addItem(item);
        }
    }

    /**
     * Tapping a row does nothing; selection goes through the more button.
     */
    @Override
    public final void onItemClick(View v, int pos) {

    }

    @Override
    public final void onItemMoreClick(View v, int pos) {
        // item.name carries the full file path, and receivers of "FileListAction" read it from the
        // "file_path" extra after this screen closes.
        MediaFileAdapter.MediaFileItem item = adapter.getItem(pos);
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.name);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public final boolean onItemLongClick(View v, int pos) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public final void onPathRemove(int pos, String tag) {
        if (tag == "remove") {
            // The path is read before removeItem, because afterwards pos would point at the next
            // row.
            String path = adapter.getItem(pos).name;
            SettingsStore.getInstance().removeRecent(path);
            adapter.removeItem(pos);
            try {
                File file = new File(path);
                // The library entry is removed only when the file existed on disk; a missing file
                // still leaves the recent list and the adapter updated.
                if (file.exists()) {
                    file.delete();
                    MediaLibrary.removeTrack(path, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent whenever the "remove" tag is handled, whether or not a file was deleted.
            Intent intent = new Intent("ActionFileCountChange");
            sendBroadcast(intent);
        }
    }

    @Override
    public final void onPathAction(int pos, String tag) {
        // Objects.equals also copes with a null tag, which then matches neither branch.
        if (Objects.equals(tag, "share")) {
            try {
                MediaFileAdapter.MediaFileItem item = adapter.getItem(pos);
                // The authority must match a FileProvider declared by the app, and getUriForFile
                // throws for files outside its configured paths. That exception, or a missing
                // target activity, lands in the catch and shows the failure toast.
                Uri uri = FileProvider.getUriForFile(this, "com.example.ffmpeg_test.ess.file.provider", new File(item.name));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } else if (Objects.equals(tag, "rename")) {
            try {
                MediaFileAdapter.MediaFileItem item = adapter.getItem(pos);
                String path = item.name;
                showRenameDialog(path);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the rename panel and fills the edit box with the file name up to its first dot, so
     * "talk.v2.mp3" gives "talk". If the name has no dot or starts with one, the box keeps its
     * previous text. The button handler is attached only when the file exists.
     */
    public final void showRenameDialog(final String path) {
        final View panel = findViewById(R.id.panel_rename_record);
        panel.setVisibility(View.VISIBLE);

        EditText edit = findViewById(R.id.edit_record_file_name);
        final File file = new File(path);
        if (file.exists()) {
            String name = file.getName();
            int idx = name.indexOf(".");
            if (idx > 0) {
                edit.setText(name.substring(0, idx));
            }

            View btn = findViewById(R.id.btn_rename_record);
            // Setting the listener replaces any earlier one, so the button always renames the path
            // from the latest call.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String fileName = ((EditText) findViewById(R.id.edit_record_file_name)).getText().toString();
                    if (fileName.length() == NONE) {
                        Toast.makeText(context, "文件名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The new name always gets ".mp3" in the same folder, so "/dir/a.wav" renamed
                    // to "b" becomes "/dir/b.mp3".
                    String new_path = file.getParent() + "/" + fileName + ".mp3";
                    File new_file = new File(new_path);
                    // Another file of that name is never replaced.
                    if (!new_file.exists() && file.renameTo(new_file)) {
                        Toast.makeText(context, "重命名成功", Toast.LENGTH_SHORT).show();

                        // The old path leaves the library and the recent list before the new path
                        // is added to both, and save() persists the recent list.
                        MediaLibrary.removeTrack(path, false);
                        SettingsStore.getInstance().removeRecent(path);

                        MediaLibrary.addTrack(new_path);
                        SettingsStore settingsStore = SettingsStore.getInstance();
                        if (settingsStore.recentFiles == null) {
                            settingsStore.recentFiles = settingsStore.getRecentPaths();
                        }
                        // Appended at the end, so the renamed file shows up as the last row after
                        // the refresh.
                        settingsStore.recentFiles.add(new_path);
                        settingsStore.save();

                        refreshFileList();
                        panel.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
