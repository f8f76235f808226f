package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * The app's settings and saved lists. Settings are strings in SharedPreferences; the lists
 * (albums, favourite segments, parts, recent files, pinned items, downloads, recordings, marked
 * words, AI parse records, play statistics and the event log) are kept in one file in the app's
 * files dir, written by save().
 */
public final class SettingsStore {
    /**
     * The instance is created on the first getInstance and then shared.
     */
    public static SettingsStore instance;

    private final SharedPreferences prefs;
    private final File listFile;

    /** The quit timer's switch; kept in memory only. */
    public int sleepAfterPlay = 0;

    public LinkedHashMap<String, AlbumInfo> albums = new LinkedHashMap<>();
    /** Downloaded files and their group, by path. */
    public LinkedHashMap<String, GroupInfo> groupMap = new LinkedHashMap<>();
    public LinkedHashMap<String, LyricRecord> lyricRecords = new LinkedHashMap<>();
    public LinkedHashMap<String, LocalFileEntry> markedWords = new LinkedHashMap<>();
    public HashMap<String, PartSet> partsMap = new HashMap<>();
    /** Recently played files, the newest last. */
    public LinkedList<String> recentFiles = new LinkedList<>();
    private HashMap<String, LyricOffsetRecord> fileRecords = new HashMap<>();
    private HashMap<String, LinkedList<AlbumEntry>> favorites = new HashMap<>();
    private HashMap<String, AlbumInfo2> fileStats = new HashMap<>();
    private HashMap<Integer, AlbumInfo2> dayStats = new HashMap<>();
    private HashMap<Integer, LinkedList<FolderEntry>> topItems = new HashMap<>();
    private LinkedList<String> recordList = new LinkedList<>();
    private LinkedList<String> eventLog = new LinkedList<>();

    /** The file being played and when its play time was last counted, in ms. */
    private String playingPath;
    private long playMark;

    /** A/B segment kept as a favourite, in ms. */
    public static final class AlbumEntry implements Serializable {
        public int start;
        public int end;

        public AlbumEntry(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /** A user album: its files in play order and its trims, in ms. */
    public static final class AlbumInfo implements Serializable {
        public String name;
        public LinkedList<String> files = new LinkedList<>();
        /** The sort mode chosen for the album. */
        public int index;
        /** Epoch seconds. */
        public long createTime;
        public int skipStart;
        public int skipEnd;
        public String remark = "";
        /** The indexes of the files that loop in this round; null: all of them. */
        public ArrayList<Integer> recycleIndexes;

        public AlbumInfo(String name) {
            this.name = name;
            this.createTime = System.currentTimeMillis() / 1000;
        }

        public String getRemark() {
            return remark;
        }

        /** Drops the files that no longer exist. */
        public void refresh() {
            files.removeIf(path -> !new File(path).exists());
        }
    }

    /** Play statistics of a file or a day, in seconds. */
    public static final class AlbumInfo2 implements Serializable {
        public int playSeconds;
        public int positionSeconds;
    }

    public static final class FolderEntry implements Serializable {
        public String path;

        public FolderEntry(String path) {
            this.path = path;
        }
    }

    public static final class GroupInfo implements Serializable {
        public String group;

        public GroupInfo(String group) {
            this.group = group;
        }
    }

    /** A marked word, the file it was heard in and a time. */
    public static final class LocalFileEntry implements Serializable {
        public String word;
        public String path;
        public long time;
        public int timestamp;

        public LocalFileEntry(String word, String path, long time) {
            this.word = word;
            this.path = path;
            this.time = time;
        }
    }

    /** What is kept per media file; -1 means unset. Positions in ms. */
    public static final class LyricOffsetRecord implements Serializable {
        public int offset = -1;
        public int repeatA = -1;
        public int repeatB = -1;
        public int repeatCount = 0;
        public int position = 0;
        public int splitMode = -1;
    }

    /** An AI parse of a subtitle line. */
    public static final class LyricRecord implements Serializable {
        public String key;
        public String path;
        public String result;
        public long start;
        public long end;
        public int time;

        public LyricRecord(String sentence, String path, String result, long start, long end) {
            this.key = sentence;
            this.path = path;
            this.result = result;
            this.start = start;
            this.end = end;
        }
    }

    /** The A-B parts saved for one file, ordered by start. */
    public static final class PartSet extends ArrayList<RecentFileInfo> {
        public int indexOf(int start, int end) {
            for (int i = 0; i < size(); i++) {
                if (get(i).start == start && get(i).end == end) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** A saved A-B part of a file, in ms. */
    public static final class RecentFileInfo implements Serializable {
        public String name;
        public int start;
        public int end;

        public RecentFileInfo(String name, int start, int end) {
            this.name = name;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * The lists are read once here; later changes live in memory until save().
     */
    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        listFile = new File(context.getFilesDir(), "settings_lists.dat");
        load();
    }

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            // SuperPlayerApplication.instance must be set before the first call.
            instance = new SettingsStore(SuperPlayerApplication.instance);
        }
        return instance;
    }

    // ---- key/value settings, kept as strings ----

    /** The stored text, or "" when the key is unset. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * An unset or non-numeric value gives defaultValue; " 42 " gives 42.
     */
    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * An unset or non-numeric value gives 0.
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the saved lists ----

    /** Reads the lists back from storage, dropping what was not saved. */
    @SuppressWarnings("unchecked")
    public synchronized void load() {
        // With no file yet, the empty lists set at declaration stay.
        if (!listFile.exists()) {
            return;
        }
        // The reads must follow exactly the order save() writes. Adding or reordering a list means
        // changing both. The stored classes use the default serialVersionUID, so changing their
        // fields makes an older file fail here. After a failure, fields read before it hold the
        // file's values and the rest keep their current ones.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(listFile))) {
            albums = (LinkedHashMap<String, AlbumInfo>) in.readObject();
            groupMap = (LinkedHashMap<String, GroupInfo>) in.readObject();
            lyricRecords = (LinkedHashMap<String, LyricRecord>) in.readObject();
            markedWords = (LinkedHashMap<String, LocalFileEntry>) in.readObject();
            partsMap = (HashMap<String, PartSet>) in.readObject();
            recentFiles = (LinkedList<String>) in.readObject();
            fileRecords = (HashMap<String, LyricOffsetRecord>) in.readObject();
            favorites = (HashMap<String, LinkedList<AlbumEntry>>) in.readObject();
            fileStats = (HashMap<String, AlbumInfo2>) in.readObject();
            dayStats = (HashMap<Integer, AlbumInfo2>) in.readObject();
            topItems = (HashMap<Integer, LinkedList<FolderEntry>>) in.readObject();
            recordList = (LinkedList<String>) in.readObject();
            eventLog = (LinkedList<String>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void save() {
        // Every call rewrites the whole file, and the stream empties it on opening. Being
        // synchronized, two saves cannot interleave their writes.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(listFile))) {
            out.writeObject(albums);
            out.writeObject(groupMap);
            out.writeObject(lyricRecords);
            out.writeObject(markedWords);
            out.writeObject(partsMap);
            out.writeObject(recentFiles);
            out.writeObject(fileRecords);
            out.writeObject(favorites);
            out.writeObject(fileStats);
            out.writeObject(dayStats);
            out.writeObject(topItems);
            out.writeObject(recordList);
            out.writeObject(eventLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keeps the last 200 events, each with its time. */
    public void logEvent(String event) {
        // Each entry reads "<epoch seconds> <event>".
        eventLog.addLast(System.currentTimeMillis() / 1000 + " " + event);
        // The oldest entries go first, leaving the newest 200. Every event rewrites the whole
        // file.
        while (eventLog.size() > 200) {
            eventLog.removeFirst();
        }
        save();
    }

    // ---- per-file record ----

    public LyricOffsetRecord getLyricRecord(String path) {
        // null when the file has no record.
        return fileRecords.get(path);
    }

    /** Replaces the file's record. */
    public void saveLyricRecord(String path, LyricOffsetRecord record) {
        // The given object itself is kept, so later changes to it are written by the next save.
        fileRecords.put(path, record);
        save();
    }

    /** Forgets the file's record and its play statistics. */
    public void clearRecord(String path) {
        fileRecords.remove(path);
        fileStats.remove(path);
        save();
    }

    // ---- albums ----

    public LinkedHashMap<String, AlbumInfo> getAlbums() {
        return albums;
    }

    /** False when the name is taken. */
    public boolean createAlbum(String name) {
        // Albums are keyed by name, so names are unique.
        if (albums.containsKey(name)) {
            return false;
        }
        albums.put(name, new AlbumInfo(name));
        save();
        return true;
    }

    /** Adds the files the album lacks; returns how many were added. */
    public int addToAlbum(String name, ArrayList<String> paths) {
        AlbumInfo album = albums.get(name);
        if (album == null) {
            return 0;
        }
        int added = 0;
        for (String path : paths) {
            // A path repeated in paths is added only once. The file is saved even when nothing was
            // added.
            if (!album.files.contains(path)) {
                album.files.add(path);
                added++;
            }
        }
        save();
        return added;
    }

    /** Adds one file; returns its place in the album counted from 1, or 0 when it was there. */
    public int addToAlbum(String name, String path) {
        AlbumInfo album = albums.get(name);
        // Also 0 when there is no such album.
        if (album == null || album.files.contains(path)) {
            return 0;
        }
        album.files.add(path);
        save();
        // For example, an album holding 3 files returns 4.
        return album.files.size();
    }

    public void removeFromAlbum(String name, String path) {
        AlbumInfo album = albums.get(name);
        if (album != null && album.files.remove(path)) {
            save();
        }
    }

    public LinkedList<String> getAlbumFiles(String name) {
        AlbumInfo album = albums.get(name);
        // This is a copy; changing it leaves the album as it is. null means there is no such
        // album.
        return album == null ? null : new LinkedList<>(album.files);
    }

    public void setRecycleIndexes(String name, ArrayList<Integer> indexes) {
        AlbumInfo album = albums.get(name);
        if (album != null) {
            // The list itself is kept, not a copy.
            album.recycleIndexes = indexes;
            save();
        }
    }

    /** The album's files chosen for this cycle, by index; empty when every file loops. */
    public HashMap<Integer, Integer> getAlbumMarks(String name) {
        HashMap<Integer, Integer> marks = new HashMap<>();
        AlbumInfo album = albums.get(name);
        // Every value is 1; only the keys matter.
        if (album != null && album.recycleIndexes != null) {
            for (Integer index : album.recycleIndexes) {
                marks.put(index, 1);
            }
        }
        return marks;
    }

    /** Notes the album as the most recently played one. */
    public void setLastAlbumFile(String name, String path) {
        // Only the name is kept, first in getFolders(5).
        addTopItem(5, name);
    }

    // ---- pinned and recently used items, by kind ----

    public AbstractCollection<FolderEntry> getFolders(int type) {
        LinkedList<FolderEntry> items = topItems.get(type);
        // When the kind has no list yet, the empty list returned is not stored, so adding to it is
        // lost.
        return items == null ? new LinkedList<>() : items;
    }

    /** Puts the item first in its kind's list. */
    public void addTopItem(int type, String path) {
        LinkedList<FolderEntry> items = topItems.get(type);
        if (items == null) {
            items = new LinkedList<>();
            topItems.put(type, items);
        }
        // The old entry is dropped first, so a path appears once, with the newest first.
        items.removeIf(entry -> entry.path.equals(path));
        items.addFirst(new FolderEntry(path));
        save();
    }

    public void removeTopItem(int type, String path) {
        LinkedList<FolderEntry> items = topItems.get(type);
        if (items != null && items.removeIf(entry -> entry.path.equals(path))) {
            save();
        }
    }

    // ---- favourite segments ----

    public LinkedList<AlbumEntry> getAlbumEntries(String path) {
        LinkedList<AlbumEntry> entries = favorites.get(path);
        // This is always a copy.
        return entries == null ? new LinkedList<>() : new LinkedList<>(entries);
    }

    /** The favourite segments that end within the given duration (ms). */
    public LinkedList<AlbumEntry> getAlbumEntries(String path, int duration) {
        LinkedList<AlbumEntry> entries = getAlbumEntries(path);
        // For duration 60000, a segment ending at 61000 is dropped and one ending at exactly 60000
        // is kept.
        entries.removeIf(entry -> entry.end > duration);
        return entries;
    }

    /**
     * Saves the segment as a favourite, or removes it when it is one already. 0 when done, -1
     * for a segment without a file or length.
     */
    public int insertSegment(String path, int start, int end) {
        // end <= start rejects empty and reversed ranges.
        if (path == null || end <= start) {
            return -1;
        }
        // This toggles: an identical segment is removed and 0 returned, the same value as an
        // insert. The return value does not tell which happened.
        if (removeSegment(path, start, end) == 0) {
            return 0;
        }
        LinkedList<AlbumEntry> entries = favorites.get(path);
        if (entries == null) {
            entries = new LinkedList<>();
            favorites.put(path, entries);
        }
        int i = 0;
        // The segment goes before the first one with a start >= start, keeping starts ascending; a
        // new one goes ahead of equal starts.
        while (i < entries.size() && entries.get(i).start < start) {
            i++;
        }
        entries.add(i, new AlbumEntry(start, end));
        save();
        return 0;
    }

    /** 0 when the segment was removed, -1 when it was not there. */
    public int removeSegment(String path, int start, int end) {
        LinkedList<AlbumEntry> entries = favorites.get(path);
        // Every identical copy is removed.
        if (entries == null || !entries.removeIf(entry -> entry.start == start && entry.end == end)) {
            return -1;
        }
        save();
        return 0;
    }

    // ---- A-B parts ----

    /** False when the file has that part already. */
    public boolean addPart(String path, int start, int end) {
        PartSet parts = partsMap.get(path);
        if (parts == null) {
            parts = new PartSet();
            partsMap.put(path, parts);
        }
        // A part is a duplicate only when both start and end match.
        if (parts.indexOf(start, end) >= 0) {
            return false;
        }
        int i = 0;
        // Using <= puts a new part after the parts with an equal start. For example, with starts
        // 1000 and 2000, a new 1000 goes at index 1.
        while (i < parts.size() && parts.get(i).start <= start) {
            i++;
        }
        parts.add(i, new RecentFileInfo("", start, end));
        save();
        return true;
    }

    public ArrayList<RecentFileInfo> getParts(String path) {
        PartSet parts = partsMap.get(path);
        return parts == null ? new ArrayList<>() : new ArrayList<>(parts);
    }

    /** The part after (direction 1) or before (-1) the given range, or null. */
    public RecentFileInfo findNeighbor(String path, int start, int end, int direction) {
        PartSet parts = partsMap.get(path);
        if (parts == null) {
            return null;
        }
        RecentFileInfo found = null;
        for (RecentFileInfo part : parts) {
            // This relies on the start order kept by addPart. For direction 1, the first later
            // part is returned; ties on start go by end.
            if (direction > 0 && (part.start > start || (part.start == start && part.end > end))) {
                return part;
            }
            // The last earlier part met is kept. Direction 0 always gives null.
            if (direction < 0 && (part.start < start || (part.start == start && part.end < end))) {
                found = part;
            }
        }
        return found;
    }

    /** The removed part, or null when there was none. */
    public RecentFileInfo removePart(String path, int start, int end) {
        PartSet parts = partsMap.get(path);
        // A file with no parts counts as not found.
        int i = parts == null ? -1 : parts.indexOf(start, end);
        if (i < 0) {
            return null;
        }
        RecentFileInfo removed = parts.remove(i);
        save();
        return removed;
    }

    // ---- recent files ----

    public LinkedList<String> getRecentPaths() {
        // This is the live list; changes through it are written only by the next save.
        return recentFiles;
    }

    public void removeRecent(String path) {
        if (recentFiles.remove(path)) {
            save();
        }
    }

    // ---- downloads and recordings ----

    public LinkedHashMap<String, GroupInfo> getGroups() {
        return groupMap;
    }

    public LinkedList<String> getRecordList() {
        return recordList;
    }

    public void addRecord(String path) {
        // The path moves to the front, so the newest recording comes first, unlike recentFiles.
        recordList.remove(path);
        recordList.addFirst(path);
        save();
    }

    public void removeRecord(String path) {
        if (recordList.remove(path)) {
            save();
        }
    }

    public void clearRecordPaths() {
        recordList.clear();
        save();
    }

    // ---- play statistics ----

    /** The file's statistics; its last position comes from its record. */
    public AlbumInfo2 getAlbumInfo(String path) {
        AlbumInfo2 stats = fileStats.get(path);
        if (stats == null) {
            // A new object made here is not stored.
            stats = new AlbumInfo2();
        }
        LyricOffsetRecord record = fileRecords.get(path);
        // ms are cut to whole seconds; for example, 61500 gives 61. When stats are stored, this
        // writes into the stored object.
        stats.positionSeconds = record == null ? 0 : record.position / 1000;
        return stats;
    }

    public HashMap<String, AlbumInfo2> getAlbumStats() {
        return fileStats;
    }

    /** Play time by day, keyed by the day's start in epoch seconds (midnight at UTC+8). */
    public HashMap<Integer, AlbumInfo2> getDayStats() {
        return dayStats;
    }

    /**
     * Counts play time: state 1 starts a file (and puts it first among the recent files), 0 adds
     * the time played since the last call, 2 adds it and stops. save writes the lists out.
     */
    public synchronized void recordPlayback(String path, int state, boolean save) {
        long now = System.currentTimeMillis();
        // State 1 adds no time. A new file started without a 0 or 2 call first leaves the previous
        // file's time since its last count uncounted.
        if (playingPath != null && state != 1) {
            // Only whole seconds are counted. playMark moves by just those, so the rest carries
            // over. For example, 2500 ms counts 2 s and carries 500 ms.
            int seconds = (int) ((now - playMark) / 1000);
            playMark += seconds * 1000L;
            AlbumInfo2 stats = fileStats.get(playingPath);
            if (stats == null) {
                stats = new AlbumInfo2();
                fileStats.put(playingPath, stats);
            }
            stats.playSeconds += seconds;
            int nowSeconds = (int) (now / 1000);
            // (nowSeconds + 28800) % 86400 is the number of seconds since midnight at UTC+8. For
            // example, 60000 gives 60000 - 2400 = 57600.
            int day = nowSeconds - (nowSeconds + 28800) % 86400;
            AlbumInfo2 dayStat = dayStats.get(day);
            if (dayStat == null) {
                dayStat = new AlbumInfo2();
                dayStats.put(day, dayStat);
            }
            // The whole stretch goes to the day of this call, even when it crossed midnight.
            dayStat.playSeconds += seconds;
        }
        if (state == 1 && path != null) {
            playingPath = path;
            playMark = now;
            // The path moves to the end: no duplicates, newest last.
            recentFiles.remove(path);
            recentFiles.add(path);
        } else if (state == 2) {
            playingPath = null;
        }
        // Starting a file always saves.
        if (save || state == 1) {
            save();
        }
    }
}
