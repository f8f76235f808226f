/*
 * Lists the user's recordings and handles the actions on each item. refreshList rebuilds the
 * adapter from the stored record list. It keeps only paths that MediaLibrary knows and adds
 * playback progress from the SettingsStore album info. The adapter reports back through the
 * OnItemActionListener methods. Remove deletes the record and the file, share sends the file
 * through a FileProvider URI, rename opens an inline panel, and the more button passes the path to
 * other screens in a FileListAction broadcast. Removal and rename update SettingsStore and
 * MediaLibrary together, then either remove the adapter row or call refreshList so the list
 * matches.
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

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

import app.cache.BaseActivity;
import app.cache.MediaLibrary;
import app.cache.RecorderManager;
import per.goweii.actionbarex.ActionBarEx;
import text.Strings;

public class RecordFileActivity extends BaseActivity implements MediaFileAdapter.OnItemActionListener {
    public MediaFileAdapter recordAdapter;

    /**
     * Clears the adapter first so repeated calls never duplicate rows. Rows follow the order of
     * the stored record list, and paths missing from the loaded track map are skipped. An empty
     * record list or track map leaves the list empty.
     */
    public final void refreshList() {
        this.recordAdapter.clearItems();
        LinkedList<String> recordList = SettingsStore.getInstance().getRecordList();
        if (recordList != null && recordList.size() != 0) {
            LinkedHashMap<String, MediaLibrary.Track> recordMap = MediaLibrary.loadTracks(false);
            if (recordMap != null && recordMap.size() != 0) {
                String path_last = SettingsStore.getInstance().getString("last_file");
                for(String path : recordList) {
                    MediaLibrary.Track track = recordMap.get(path);
                    if(track == null) {
                        continue;
                    }
                    // The audio icon is the default; only paths AppUtil recognises as video get
                    // the movie icon.
                    int iconID = R.mipmap.mp3;
                    if(AppUtil.isVideoFile(path))
                        iconID = R.mipmap.movie;

                    MediaFileAdapter.PlayableFileItem fileItem = new MediaFileAdapter.PlayableFileItem(track.path, iconID);
                    // statusFlags 1 marks the recording that was last opened, as stored under
                    // last_file.
                    if(path.equals(path_last)) {
                        fileItem.statusFlags = 1;
                    }
                    SettingsStore.AlbumInfo2 albumInfo = SettingsStore.getInstance().getAlbumInfo(path);
                    int albumDuration = albumInfo.playSeconds;
                    int albumPosition = albumInfo.positionSeconds;
                    // track.duration is in milliseconds, so a 125400 ms track gives 125 seconds
                    // here for the progress percentage.
                    int fileDuration = track.duration / 1000;
                    // The +1 prevents division by zero for tracks under one second. With position
                    // 30 and a 120 s file: 3000 / 121 = 24 percent.
                    int p = albumPosition * 100 / (fileDuration + 1);
                    fileItem.progress = p;
                    // The album-info values are seconds and are scaled by 1000 so that formatTime
                    // receives milliseconds, the same unit as track.duration.
                    fileItem.description = String.valueOf(Strings.values[45] + AppUtil.formatTime(track.duration, 0) +
                            Strings.values[57] + AppUtil.formatTime(albumDuration * 1000, 0) + Strings.values[58] + AppUtil.formatTime(albumPosition * 1000, 0));
                    this.recordAdapter.addItem(fileItem);
                }

            }
        }
    }

    @Override
    public final void onItemClick(View v, int position) {
    }

    @Override
    public final boolean onItemLongClick(View v, int position) {
        return false;
    }

    @Override
    public final void onItemMoreClick(View v, int position) {
        // The adapter item's name holds the full file path, which is what receivers of
        // FileListAction read from file_path.
        MediaFileAdapter.MediaFileItem item = this.recordAdapter.getItem(position);
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", item.name);
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);
        // The activity closes right after the broadcast, leaving the receiving screen to handle
        // the chosen file.
        this.finish();
    }

    @Override
    public final void onPathAction(int position, String tag) {
        String infix;
        if (tag == "remove") {
            // The path is read before removeItem because removing the row shifts the positions of
            // later items.
            MediaFileAdapter.MediaFileItem item = this.recordAdapter.getItem(position);
            infix = item.name;
            SettingsStore.getInstance().removeRecord(infix);
            this.recordAdapter.removeItem(position);

            try {
                File file = new File(infix);
                // The file and its library track are removed only when the file still exists; a
                // missing file just drops the stored record.
                if(file.exists()) {
                    file.delete();
                    MediaLibrary.removeTrack(infix, true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The count-change broadcast is limited to this package so other screens can update
            // their file totals.
            Intent intent = new Intent("ActionFileCountChange");
            intent.setPackage(this.getPackageName());
            this.sendBroadcast(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_record_file);
        actionBarId = R.id.record_file_abc;
        title = "我的录音";
        setupActionBar();

        ActionBarEx record_file_abc = findViewById(R.id.record_file_abc);
        View menuView = record_file_abc.findViewById(R.id.btn_menu_more);
        menuView.setVisibility(View.VISIBLE);
        menuView.setOnClickListener(new RecordFileMenuClickListener(this));
        RecyclerView recyclerView = this.findViewById(R.id.rv_record_file_detail);
        this.recordAdapter = new MediaFileAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.recordAdapter);
        // The listener is set so that adapter callbacks reach this activity, and refreshList runs
        // last, once the adapter is attached to the RecyclerView.
        this.recordAdapter.listener = this;
        this.recordAdapter.setViewMode(6, 0);
        this.refreshList();
    }

    @Override
    public final void onPathRemove(int position, String tag) {
        if (Objects.equals(tag, "share")) {
            try {
                MediaFileAdapter.MediaFileItem item = this.recordAdapter.getItem(position);
                String path = item.name;
                // The authority must match the FileProvider declared for the app. getUriForFile
                // throws for files outside the provider's configured paths, and that case falls
                // into the failure toast.
                Uri uri = FileProvider.getUriForFile(this, "com.example.ffmpeg_test.ess.file.provider", new File(path));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // startActivity throws ActivityNotFoundException when no app accepts the send,
                // which is also caught and reported as a failure.
                this.startActivity(intent);
                Analytics.logEvent("record_file", "share");
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
        else if (Objects.equals(tag, "rename")) {
            try {
                MediaFileAdapter.MediaFileItem item = this.recordAdapter.getItem(position);
                String path = item.name;
                renameRecord(path);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the rename panel for one recording. The confirm handler renames the file and moves its
     * record, library track and RecorderManager output path to the new path.
     */
    public final void renameRecord(String old_path) {
        View panel = findViewById(R.id.panel_rename_record);
        panel.setVisibility(View.VISIBLE);
        EditText nameEdit = findViewById(R.id.edit_record_file_name);
        File oldfile = new File(old_path);
        if (oldfile.exists()) {
            String old_name = oldfile.getName();
            // Prefills the name up to the first dot, so "rec.01.mp3" shows "rec". A name without a
            // dot, or one that starts with a dot, leaves the field as it was.
            int pos = old_name.indexOf(".");
            if (pos > 0) {
                nameEdit.setText(old_name.substring(0, pos));
            }

            // Each call replaces the button's listener, and that listener captures this call's
            // oldfile and old_path. The button is wired only when the old file still exists.
            findViewById(R.id.btn_rename_record).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText nameEdit = findViewById(R.id.edit_record_file_name);
                    String edit_name = nameEdit.getText().toString();
                    if (edit_name.length() == 0) {
                        Toast.makeText(context, "文件名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The new name always gets ".mp3": renaming /x/old.m4a to "talk" produces
                    // /x/talk.mp3.
                    String new_path = oldfile.getParent() + "/" + edit_name + ".mp3";
                    File newfile = new File(new_path);
                    // Another recording of that name is never replaced.
                    if (!newfile.exists() && oldfile.renameTo(newfile)) {
                        Toast.makeText(context, "重命名成功", Toast.LENGTH_SHORT).show();
                        // The old path is removed from MediaLibrary and the record store before
                        // the new path is added, and refreshList then rebuilds the rows from the
                        // updated store.
                        MediaLibrary.removeTrack(old_path, false);
                        SettingsStore.getInstance().removeRecord(old_path);
                        RecorderManager.getInstance().outputPath = new_path;
                        MediaLibrary.addTrack(new_path);
                        SettingsStore.getInstance().addRecord(new_path);
                        Analytics.logEvent("record_file", "rename to "+ edit_name);
                        refreshList();
                        panel.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
