/*
 * Keeps the media track list in all_file.json under the "filelist" storage folder, cached in a
 * static map keyed by path in file order. loadTracks fills the cache from the file. addTrack reads
 * a file's metadata and appends it, and removeTrack deletes from the cache. Both can write the
 * whole map back through saveTracks, which writes a primary copy and a secondary copy. queryTracks
 * filters the loaded tracks by media kind and by folder, album or artist, then sorts them by the
 * digits in their titles.
 */
package app.cache;

import android.media.MediaMetadataRetriever;

import com.example.ffmpeg_test.Util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import text.Strings;

public final class MediaLibrary
{
    public static final class Track
    {
        public String path;
        public String title;
        public String folder;
        public String album;
        public String artist;
        public int duration;

        public Track()
        {
            path = null;
            title = null;
            folder = null;
            // Album and artist start from Strings.values[38] and [39]; addTrack keeps these when
            // the file's metadata has no value.
            album = Strings.values[38];
            artist = Strings.values[39];
            duration = 0;
        }
    }

    /**
     * Shared cache, null until a load succeeds. Only loadTracks replaces it, and saveTracks writes
     * whatever map it is given without touching it.
     */
    public static LinkedHashMap<String, Track> tracks;
    /**
     * Returns the cache unless refresh is set or the cache is empty; otherwise it parses the file.
     * Returns null when the file is missing or any step throws, and the old cache then stays in
     * place.
     */
    public static LinkedHashMap<String, Track> loadTracks(boolean refresh)
    {
        if (refresh == false && tracks != null && tracks.size() > 0)
            return tracks;
        String file_path = AppUtil.getStorageDir("filelist")+ "/all_file.json";
        if (new File(file_path).exists() == false)
            return null;
        try
        {
            LinkedHashMap<String, Track> filter_tracks = new LinkedHashMap<String, Track>();
            byte[] file_bts = Files.readAllBytes(Paths.get(file_path));
            String file_str = new String(file_bts);
            JSONArray json_array = new JSONArray(file_str);
            for (int i = 0; i < json_array.length(); ++ i)
            {
                // A non-object element yields null here, so the next line throws and the whole
                // load returns null.
                JSONObject json_track = json_array.optJSONObject(i);
                // optInt gives 0 for a missing duration, and optString gives an empty string for a
                // missing field.
                int duration = json_track.optInt("duration");
                String path = json_track.optString("path");
                String title = json_track.optString("title");
                String folder = json_track.optString("folder");
                String album = json_track.optString("album");
                String artist = json_track.optString("artist");
                Track track = new Track();
                track.path = path;
                track.title = title;
                track.folder = folder;
                track.album = album;
                track.artist = artist;
                track.duration = duration;
                // A path seen twice keeps the later track but the earlier position, as re-putting
                // a LinkedHashMap key does not move it.
                filter_tracks.put(path, track);
            }
            // The cache is replaced only after every element has parsed.
            tracks = filter_tracks;
            return filter_tracks;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when a new path has a positive metadata duration, after the track is added
     * and the whole list is saved. A duplicate path, a missing file, a bad duration or any
     * exception returns false.
     */
    public static boolean addTrack(String path)
    {
        try
        {
            LinkedHashMap<String, Track> filter_tracks = loadTracks(false);
            // Starts a new map when there is no list file; that map becomes the saved list. A list
            // file that does not load is left as it is.
            if (filter_tracks == null)
            {
                if (new File(AppUtil.getStorageDir("filelist") + "/all_file.json").exists())
                    return false;
                filter_tracks = new LinkedHashMap<String, Track>();
            }
            //Check Path
            if (filter_tracks.containsKey(path) == true)
                return false;
            //Check Valid
            MediaMetadataRetriever meta = new MediaMetadataRetriever();
            // An unreadable source throws here and lands in the catch, which returns false.
            meta.setDataSource(path);
            meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String album = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artist = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            meta.release();

            File file = new File(path);
            if (file.exists() == false)
                return false;
            String fname = file.getName();
            // Strips only the last extension, e.g. "Part 3.live.mp3" becomes "Part 3.live"; a name
            // without a dot stays whole.
            int offset = fname.lastIndexOf(".");
            if (offset != -1)
                fname = fname.substring(0, offset);
            //update runtime tracks
            Track track = new Track();
            track.path = path;
            if (fname != null)
                track.title = fname;
            if (album != null)
                track.album = album;
            if (artist != null)
                track.artist = artist;
            // The duration string is parsed into the track inside the condition. A non-numeric
            // string throws into the catch, and a value of 0 or less returns false without saving.
            if (duration != null && duration.length() > 0
                    && (track.duration = Integer.parseInt(duration)) > 0)
            {
                filter_tracks.put(path, track);
                //update json file
                saveTracks(filter_tracks);
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works on the cache only; returns false when nothing has been loaded.
     */
    public static boolean removeTrack(String path, boolean saveTracks)
    {
        if (tracks == null)
            return false;
        return removeTrackFromMap(tracks, path, saveTracks);
    }

    /**
     * Finds a track whose path field matches, then removes it by key. Returning at once after the
     * removal stops the loop from iterating the changed map, which would throw
     * ConcurrentModificationException.
     */
    public static boolean removeTrackFromMap(LinkedHashMap<String, Track> filter_tracks, String path, boolean saveTracks)
    {
        if (filter_tracks.size() == 0)
            return false;
        for (Track track : filter_tracks.values())
        {
            if (track.path.equals(path) == true)
            {
                filter_tracks.remove(path);
                if (saveTracks == true)
                    saveTracks(filter_tracks);
                return true;
            }
        }
        return false;
    }

    /**
     * media_type 1 drops video files and 2 drops all other files; any other value keeps both.
     * filter_type 2 matches the parent folder of the path, 3 the album and 4 the artist. Any other
     * filter_type gives no key, so the list is empty. Returns null when no tracks are loaded.
     */
    public static ArrayList<Track> queryTracks(String filter_key, int filter_type, int media_type)
    {
        LinkedHashMap<String, Track> filter_tracks = loadTracks(false);
        if (filter_tracks == null || filter_tracks.size() == 0)
            return null;
        ArrayList<Track> list = new ArrayList<Track>();
        for (Track track : filter_tracks.values())
        {
            if (AppUtil.isVideoFile(track.path) == true)
            {
                if (media_type == 1)
                    continue;
            }
            else
            {
                if (media_type == 2)
                    continue;
            }

            String track_key = null;
            if (filter_type == 2)//folder for collection
                track_key = new File(track.path).getParent();
            else if (filter_type == 3)//album
                track_key = track.album;
            else if (filter_type == 4)//artist
                track_key = track.artist;

            // A null filter_key or a track with no key never matches.
            if (track_key != null && filter_key != null && track_key.equals(filter_key))
                list.add(track);
        }
        // If sorting throws, the exception is dropped and the list is returned in whatever order
        // it then has.
        try
        {
            //sort tracks by the digits in their titles
            list.sort(new Comparator() {
                @Override
                public final int compare(Object obj1, Object obj2)
                {
                    Track o1 = (Track)obj1;
                    Track o2 = (Track)obj2;
                    try
                    {
                        String digits1 = o1.title == null ? "" : o1.title;
                        String digits2 = o2.title == null ? "" : o2.title;

                        // Every non-digit character is removed and the remaining digits are
                        // joined, e.g. "Vol 2 Part 10" gives 210. BigInteger compares digit
                        // strings of any length without overflow.
                        digits1 = digits1.replaceAll("[^\\d]","");
                        digits2 = digits2.replaceAll("[^\\d]","");
                        // Blank titles and titles without digits come first, in their own order.
                        if (digits1.length() <= 0 || digits2.length() <= 0)
                            return Boolean.compare(digits1.length() > 0, digits2.length() > 0);

                        // Orders by digits in the title, e.g. "Part 12" (12) after "Part 3" (3).
                        return new java.math.BigInteger(digits1).compareTo(new java.math.BigInteger(digits2));
                    }
                    catch (Exception e)
                    {
                    }
                    return -1;
                }
            });
        }
        catch (Exception e)
        {
        }
        return list;
    }

    /**
     * Writes each non-null track as one JSON object, in map order. The primary file is written
     * before the secondary one, so a failure on the primary skips the secondary copy. Exceptions
     * are printed and the caller is not told.
     */
    public static void saveTracks(LinkedHashMap<String, Track> filter_tracks)
    {
        try
        {
            JSONArray json_array = new JSONArray();
            Iterator tr_it = filter_tracks.keySet().iterator();
            while (tr_it.hasNext())
            {
                Track tr = filter_tracks.get(tr_it.next());
                if (tr == null)
                    continue;
                JSONObject jo = new JSONObject();
                jo.put("path", tr.path);
                jo.put("title", tr.title);
                jo.put("folder", tr.folder);
                jo.put("album", tr.album);
                jo.put("artist", tr.artist);
                jo.put("duration", tr.duration);
                json_array.put(jo);
            }
            FileOutputStream primaryOut = new FileOutputStream(AppUtil.getStorageDir("filelist")+ "/all_file.json");
            // getBytes and the new String call in loadTracks both use the platform default
            // charset, so the two match.
            primaryOut.write(json_array.toString().getBytes());
            primaryOut.close();
            FileOutputStream secondaryOut = new FileOutputStream(AppUtil.getSecondaryDir("filelist")+ "/all_file.json");
            secondaryOut.write(json_array.toString().getBytes());
            secondaryOut.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
