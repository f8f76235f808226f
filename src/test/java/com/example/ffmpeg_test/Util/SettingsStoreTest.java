package com.example.ffmpeg_test.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    @Before
    public void freshStore() {
        // Each test starts from a new store instance.
        SettingsStore.instance = null;
    }

    /** What the next start of the app reads back. */
    private static SettingsStore restarted() {
        SettingsStore.instance = null;
        return SettingsStore.getInstance();
    }

    @Test
    public void settingsAndListsSurviveARestart() {
        SettingsStore store = SettingsStore.getInstance();
        store.putString("last_seek_step", "5000");
        store.createAlbum("news");
        store.addToAlbum("news", new ArrayList<>(Arrays.asList("/a.mp3", "/b.mp3")));
        store.insertSegment("/a.mp3", 1000, 3000);
        store.addPart("/a.mp3", 0, 2000);
        SettingsStore.LyricOffsetRecord record = new SettingsStore.LyricOffsetRecord();
        record.position = 4200;
        store.saveLyricRecord("/a.mp3", record);
        store.markedWords.put("hello", new SettingsStore.LocalFileEntry("hello", "/a.mp3", 1));
        // save writes what is above so that the next instance reads it back.
        store.save();

        SettingsStore again = restarted();
        assertEquals(5000, again.getInt("last_seek_step", 0));
        assertEquals(Arrays.asList("/a.mp3", "/b.mp3"), again.getAlbumFiles("news"));
        assertEquals(1000, again.getAlbumEntries("/a.mp3").get(0).start);
        assertEquals(2000, again.getParts("/a.mp3").get(0).end);
        assertEquals(4200, again.getLyricRecord("/a.mp3").position);
        // The 4200 ms position saved above reads back as 4 whole seconds.
        assertEquals(4, again.getAlbumInfo("/a.mp3").positionSeconds);
        assertTrue(again.markedWords.containsKey("hello"));
    }

    @Test
    public void settingsReadBackWithDefaults() {
        SettingsStore store = SettingsStore.getInstance();
        // An absent string reads as empty, not null, and an absent long as 0.
        assertEquals("", store.getString("last_user_name"));
        assertEquals(3, store.getInt("last_repeat_cnt_setting", 3));
        store.putString("last_repeat_cnt_setting", "not a number");
        // A value that is not a number gives the default instead of throwing.
        assertEquals(3, store.getInt("last_repeat_cnt_setting", 3));
        assertEquals(0, store.getLong("expire_time"));
    }

    @Test
    public void albumsTakeEachFileOnce() {
        SettingsStore store = SettingsStore.getInstance();
        assertTrue(store.createAlbum("a"));
        assertFalse(store.createAlbum("a"));
        // addToAlbum answers the album's size after adding. It answers 0 when nothing was added or
        // the album does not exist.
        assertEquals(2, store.addToAlbum("a", new ArrayList<>(Arrays.asList("/1.mp3", "/2.mp3"))));
        assertEquals(0, store.addToAlbum("a", "/2.mp3"));
        assertEquals(3, store.addToAlbum("a", "/3.mp3"));
        assertEquals(0, store.addToAlbum("missing", "/3.mp3"));
        store.removeFromAlbum("a", "/1.mp3");
        // Removing keeps the order of the rest.
        assertEquals(Arrays.asList("/2.mp3", "/3.mp3"), store.getAlbumFiles("a"));
    }

    @Test
    public void favouriteSegmentsToggleAndStayOrdered() {
        SettingsStore store = SettingsStore.getInstance();
        // Inserting an existing segment again removes it, and both cases answer 0. An empty span,
        // or removing one that is absent, answers -1.
        assertEquals(0, store.insertSegment("/f.mp3", 5000, 6000));
        assertEquals(0, store.insertSegment("/f.mp3", 1000, 2000));
        assertEquals(1000, store.getAlbumEntries("/f.mp3").get(0).start);
        // Only 5000-6000 holds 5500.
        assertEquals(1, store.getAlbumEntries("/f.mp3", 5500).size());
        assertEquals(0, store.insertSegment("/f.mp3", 1000, 2000));
        assertEquals(1, store.getAlbumEntries("/f.mp3").size());
        assertEquals(-1, store.removeSegment("/f.mp3", 1000, 2000));
        assertEquals(-1, store.insertSegment("/f.mp3", 3000, 3000));
    }

    @Test
    public void partsRefuseRepeatsAndFindTheirNeighbours() {
        SettingsStore store = SettingsStore.getInstance();
        assertTrue(store.addPart("/p.mp3", 4000, 6000));
        assertTrue(store.addPart("/p.mp3", 0, 2000));
        assertFalse(store.addPart("/p.mp3", 0, 2000));
        // Direction 1 finds the next part and -1 the previous. null means there is none that way.
        assertEquals(4000, store.findNeighbor("/p.mp3", 0, 2000, 1).start);
        assertEquals(0, store.findNeighbor("/p.mp3", 4000, 6000, -1).start);
        assertNull(store.findNeighbor("/p.mp3", 4000, 6000, 1));
        // Parts stay ordered by start: 4000-6000 was added first but sits at index 1.
        assertEquals(1, store.partsMap.get("/p.mp3").indexOf(4000, 6000));
        // removePart answers the part removed, and null once it is gone.
        assertEquals(0, store.removePart("/p.mp3", 0, 2000).start);
        assertNull(store.removePart("/p.mp3", 0, 2000));
    }

    @Test
    public void playTimeCountsByFileAndByDayAndPutsTheFileLastAmongRecent() throws Exception {
        SettingsStore store = SettingsStore.getInstance();
        store.recordPlayback("/old.mp3", 1, false);
        store.recordPlayback("/new.mp3", 1, false);
        // Over a second passes between the records, so one whole second is counted.
        Thread.sleep(1100);
        store.recordPlayback("/new.mp3", 2, true);

        // new.mp3 was played last, so it is last in the recent list.
        assertEquals(Arrays.asList("/old.mp3", "/new.mp3"), store.getRecentPaths());
        assertEquals(1, store.getAlbumInfo("/new.mp3").playSeconds);
        int now = (int) (System.currentTimeMillis() / 1000);
        // Start of the day at UTC+8, since 28 800 s is 8 hours. For example now = 86 400 gives (86
        // 400 + 28 800) % 86 400 = 28 800, so dayStart = 57 600.
        int dayStart = now - (now + 28800) % 86400;
        assertEquals(1, store.getDayStats().get(dayStart).playSeconds);
        // Day stats come back after a restart though save was never called.
        assertEquals(1, restarted().getDayStats().get(dayStart).playSeconds);
    }
}
