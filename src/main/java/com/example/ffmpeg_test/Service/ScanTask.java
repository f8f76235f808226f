/*
 * Runs one media scan through a ScanFileService binder and saves the result to MediaLibrary. It
 * first walks the sample and superplayer storage folders as secondary roots. It then walks either
 * the newline-separated last_scan_folder list or all of external storage as primary roots. Both
 * maps are merged, with the sorted primary paths ahead of the sorted secondary paths. Depending on
 * mode and flag, the merged map either replaces the saved library or only adds unseen paths to the
 * cached tracks. The task ends by storing the primary count and broadcasting RecvScanFile.
 */
package com.example.ffmpeg_test.Service;

import android.content.Intent;
import android.os.Environment;

import app.cache.MediaLibrary;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class ScanTask implements Runnable {
    public final ScanFileService.ScanBinder binder;
    public final int mode;
    public final boolean flag;

    public ScanTask(ScanFileService.ScanBinder binder, int mode, boolean flag) {
        this.binder = binder;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Stored before the walk, so it marks when the scan started, as epoch milliseconds in
        // string form.
        SettingsStore.getInstance().putString("last_scan_time", "" + System.currentTimeMillis());
        String scanDirList = SettingsStore.getInstance().getString("last_scan_folder");
        // A missing or empty setting gives null and the full-storage branch. A value like
        // "/a\n\n/b" splits into /a, an empty entry and /b, and the empty entry is skipped below.
        String[] scandirsArray = (scanDirList == null || scanDirList.length() <= 0) ? null : scanDirList.split("\n");
        // 扫描自定目录
        if (scandirsArray != null && scandirsArray.length > 0) {
            // Both branches scan these two folders first with flag 2, so their tracks go to
            // secondaryFiles.
            binder.scanDirectory(new File(AppUtil.getStorageDir("sample")), 0, 2);
            binder.scanDirectory(new File(AppUtil.getStorageDir("superplayer")), 0, 2);
            for (int i = 0; i < scandirsArray.length; i++) {
                if (scandirsArray[i].length() > 0) {
                    binder.scanDirectory(new File(scandirsArray[i]), 0, 1);
                }
            }
        } else {
            // 如果没有自定目录，那么扫描全部文件
            binder.scanDirectory(new File(AppUtil.getStorageDir("sample")), 0, 2);
            binder.scanDirectory(new File(AppUtil.getStorageDir("superplayer")), 0, 2);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            binder.scanDirectory(new File(path + "/"), 0, 1);
        }
        // Sorted primary files first, then sorted secondary files
        LinkedHashMap<String, MediaLibrary.Track> allFiles = new LinkedHashMap<>();
        LinkedList<String> primaryPaths = new LinkedList<>();
        LinkedList<String> secondaryPaths = new LinkedList<>();
        for (String filePath : binder.primaryFiles.keySet()) {
            primaryPaths.add(filePath);
        }
        for (String filePath : binder.secondaryFiles.keySet()) {
            secondaryPaths.add(filePath);
        }
        primaryPaths.sort(new PrimaryPathComparator());
        secondaryPaths.sort(new PrimaryPathComparator());
        // A path found in both maps keeps its primary position but ends up with the secondary
        // Track, because put on an existing key replaces the value without moving the key.
        for (String filePath : primaryPaths) {
            allFiles.put(filePath, binder.primaryFiles.get(filePath));
        }
        for (String filePath : secondaryPaths) {
            allFiles.put(filePath, binder.secondaryFiles.get(filePath));
        }
        int addedCount = 0;
        // flag == true 表示重置，如果是增量更新，flag则传入false
        if (mode != 0 && !flag) {
            if (allFiles.size() != 0) {
                LinkedHashMap<String, MediaLibrary.Track> cachedTracks = MediaLibrary.tracks;
                if (cachedTracks == null || cachedTracks.size() == 0) {
                    LinkedHashMap<String, MediaLibrary.Track> loadedTracks = MediaLibrary.loadTracks(true);
                    MediaLibrary.tracks = loadedTracks;
                    if (loadedTracks == null || loadedTracks.size() == 0) {
                        MediaLibrary.saveTracks(allFiles);
                        MediaLibrary.tracks = allFiles;
                    }
                }
                for (String filePath : allFiles.keySet()) {
                    if (!MediaLibrary.tracks.containsKey(filePath)) {
                        MediaLibrary.tracks.put(filePath, allFiles.get(filePath));
                        addedCount++;
                    }
                }
                if (addedCount > 0) {
                    MediaLibrary.saveTracks(MediaLibrary.tracks);
                }
            }
        } else {
            MediaLibrary.saveTracks(allFiles);
            MediaLibrary.loadTracks(true);
        }
        // 保存当前扫描的文件数量
        SettingsStore.getInstance().putString("last_scan_file_count", "" + binder.primaryFiles.size());
        Intent intent = new Intent("RecvScanFile");
        intent.putExtra("intent_extra_scan_file", 1);
        binder.service.sendBroadcast(intent);
    }
}
