package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ListView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import backend.BackendServer;

/** An online song downloaded from the hub lands in "my downloads" under its item's name and is counted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private BackendServer backend;
    private org.robolectric.android.controller.ActivityController<HomeActivity> launcher;
    private HomeActivity home;
    private FileCategoryFragment hub;

    @Before
    public void start() throws Exception {
        backend = MediaHost.startBackend();
        SettingsStore.getInstance().putString("last_user_name", "user@mail.example");
        // Cleared so the wait below succeeds only once the online screen has fetched the URL
        // itself.
        HttpClient.DownloadConfig.downloadUrl = null;
        launcher = Robolectric.buildActivity(HomeActivity.class).setup();
        home = launcher.get();
        // Tab 1 is the file hub.
        home.tabLayout.getTabAt(1).select();
        hub = (FileCategoryFragment) home.fragments.get(1);
        shadowOf(home).clearNextStartedActivities();
    }

    @After
    public void stop() throws Exception {
        MediaHost.stopBackend(backend);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aDownloadedSongIsListedInItsGroupAndCanBeRemoved() throws Exception {
        // Tile 2 opens the online files and tile 3 the downloads, in the same order FileHubTest
        // lists them.
        hub.onItemClick(null, 2);
        OnlineFileActivity online = follow(home, OnlineFileActivity.class);
        MediaHost.waitFor(() -> online.adapter.getItemCount() > 0 && HttpClient.DownloadConfig.downloadUrl != null);
        online.onItemClick(null, 0);
        OnlineFileDetailActivity detail = follow(online, OnlineFileDetailActivity.class);
        MediaHost.waitFor(() -> detail.songAdapter.getCount() == 1);

        // The expected place: the download folder, under the item's name.
        String saved = new File(AppUtil.getStorageDir("download"), "Lesson 1/lesson1.mp3").getPath();
        // A 2400 ms duration for the saved path, because Robolectric reads no real media. The
        // progress check below depends on it.
        ShadowMediaMetadataRetriever.addMetadata(saved, MediaMetadataRetriever.METADATA_KEY_DURATION, "2400");
        ListView songs = detail.findViewById(R.id.lv_online_songs);
        songs.performItemClick(null, 0, 0);
        MediaHost.waitFor(() -> SettingsStore.getInstance().getGroups().containsKey(saved));
        assertEquals("Lesson 1", SettingsStore.getInstance().getGroups().get(saved).group);
        // The saved file has the same byte length as the backend's data file.
        assertEquals(new File("stubs/backend/data/lesson1.mp3").length(), new File(saved).length());
        assertEquals(View.GONE, detail.findViewById(R.id.pic_download).getVisibility());

        ShadowLooper.idleMainLooper();
        // A pause and resume so the hub refreshes its counts, after which tile 3 counts one
        // download.
        launcher.pause().resume();
        assertEquals(1, hub.adapter.items.get(3).count);
        SettingsStore.LyricOffsetRecord heard = new SettingsStore.LyricOffsetRecord();
        // 1000 ms heard, the figure the progress check uses.
        heard.position = 1000;
        SettingsStore.getInstance().saveLyricRecord(saved, heard);
        hub.onItemClick(null, 3);
        DownloadActivity downloads = follow(home, DownloadActivity.class);
        assertEquals("Lesson 1", downloads.groupnames.get(0));
        assertEquals(saved, downloads.adapter.getItem(0).name);
        // 1 s heard of 2 s, with the one second added against a zero length.
        assertEquals(100 / 3, ((MediaFileAdapter.PlayableFileItem) downloads.adapter.getItem(0)).progress);
        // Removing the row drops both the listing and its group record.
        downloads.onPathAction(0, "remove");
        assertEquals(0, downloads.adapter.getItemCount());
        assertTrue(SettingsStore.getInstance().getGroups().isEmpty());
    }
}
