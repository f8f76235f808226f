/*
 * Bound service whose binder walks directory trees and collects playable media into two path-keyed
 * maps, which ScanTask reads after the walk. scanDirectory recurses into non-hidden subdirectories
 * up to a depth limit taken from settings, and reads each audio or video file's metadata. It keeps
 * only files at least 5000 ms long, stored as MediaLibrary.Track entries. The flag argument picks
 * the target map, and the count is broadcast as ScanFileNumAction intents while the walk runs.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.cache.MediaLibrary;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;
import java.util.LinkedHashMap;

public class ScanFileService extends Service {
    /**
     * One binder per service instance, so every client that binds shares the same two maps.
     */
    public final ScanBinder binder = new ScanBinder(this);
    public static final class ScanBinder extends Binder {
        public ScanFileService service;
        /**
         * Runs synchronously on the caller's thread and recurses once per subdirectory. A flag of
         * 1 fills primaryFiles and 2 fills secondaryFiles; any other value stores nothing but
         * still uses the secondary progress branch.
         */
        public final void scanDirectory(File directory, int level, int flag) {
            // The limit is 80 when last_scan_deep is 1 and 8 otherwise. Callers start at level 0,
            // so with the default a tree is read down to level 8, and a directory reached at level
            // 9 returns at once.
            int maxLevel = SettingsStore.getInstance().getInt("last_scan_deep", 0) == 1 ?
                    80 : 8;
            if (level > maxLevel) {
                return;
            }
            File[] files = directory.listFiles();
            // listFiles gives null when the path is not a readable directory, so such a root is
            // skipped with no error.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        String filename = file.getName();
                        String title = filename;
                        // The title is the name without its last extension: song.live.mp3 gives
                        // song.live, and a name with no dot stays whole.
                        int dot = title.lastIndexOf(".");
                        if (dot != -1) {
                            title = title.substring(0, dot);
                        }
                        String folder = file.getParentFile().getName();
                        if (!AppUtil.isAudioFile(file.getName()) && !AppUtil.isVideoFile(file.getName())) {
                            continue;
                        }
                        String absolutePath = file.getAbsolutePath();
                        try {
                            MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();
                            mediaMetadata.setDataSource(absolutePath);
                            mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                            String album = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                            String artist = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                            String durationStr = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            mediaMetadata.release();
                            // The duration is a millisecond string. A missing or empty value drops
                            // the file, and anything under 5000 ms (5 s) is not stored.
                            if (durationStr != null && durationStr.length() != 0) {
                                int duration = Integer.parseInt(durationStr);
                                if (duration >= 5000) {
                                    MediaLibrary.Track track = new MediaLibrary.Track();
                                    track.path = absolutePath;
                                    if (title != null) {
                                        track.title = title;
                                    }
                                    track.folder = folder;
                                    if (album != null) {
                                        track.album = album;
                                    }
                                    if (artist != null) {
                                        track.artist = artist;
                                    }
                                    track.duration = duration;
                                    // Keys are absolute paths, so a file reached twice, for
                                    // example through overlapping roots, replaces its earlier
                                    // entry instead of adding a second one.
                                    if (flag == 1) {
                                        primaryFiles.put(absolutePath, track);
                                    } else if (flag == 2) {
                                        secondaryFiles.put(absolutePath, track);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.w("123456", "parseFile error: "+absolutePath);
                            e.printStackTrace();
                        }
                        // This check runs after every audio or video file, whether or not it was
                        // stored. As a result, an empty map (0 % 5 == 0), or a map that stays at 5
                        // across skipped files, sends the same number again.
                        if (flag == 1 && primaryFiles.size() % 5 == 0) {
                            Intent intent = new Intent("ScanFileNumAction");
                            intent.putExtra("intent_extra_scan_file_num", primaryFiles.size());
                            service.sendBroadcast(intent);
                        } else if (flag != 1 && secondaryFiles.size() % 5 == 0){
                            Intent intent = new Intent("ScanFileNumAction");
                            intent.putExtra("intent_extra_scan_file_def", 1);
                            service.sendBroadcast(intent);
                        }
                    } else if (file.isDirectory() && !file.isHidden()) {
                        scanDirectory(file, level+1, flag);
                    }
                }
            }
        }
        /**
         * scanDirectory only adds to these maps, so entries from earlier scans on the same binder
         * stay in them.
         */
        public LinkedHashMap<String, MediaLibrary.Track> primaryFiles = new LinkedHashMap<>();
        public LinkedHashMap<String, MediaLibrary.Track> secondaryFiles = new LinkedHashMap<>();

        public ScanBinder(ScanFileService service) {
            new LinkedHashMap<>();
            this.service = service;
        }

    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
