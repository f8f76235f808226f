package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import backend.BackendServer;

/** The file hub tab: each tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class FileHubTest {
    private BackendServer backend;
    private HomeActivity home;
    private FileCategoryFragment hub;

    @Before
    public void start() throws Exception {
        backend = MediaHost.startBackend();
        // Storage permissions are granted before the launcher starts, so screens that use storage
        // can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsStore.getInstance().putString("last_user_name", "user@mail.example");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        hub = (FileCategoryFragment) home.fragments.get(1);
        shadowOf(home).clearNextStartedActivities();
    }

    @After
    public void stop() throws Exception {
        MediaHost.stopBackend(backend);
    }

    private Activity open(int tile) {
        hub.onItemClick(null, tile);
        // Idled so the click's started activity is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyTileOpensItsScreen() {
        // Listed in tile order; the index is the tile position passed to onItemClick.
        Class<?>[] screens = {ContentFileActivity.class, AlbumListActivity.class, OnlineFileActivity.class,
                DownloadActivity.class, SelectScanFolderActivity.class, RecentFileActivity.class,
                RecordFileActivity.class, MarkWordActivity.class};
        assertEquals(8, hub.adapter.getItemCount());
        for (int tile = 0; tile < screens.length; tile++) {
            Activity screen = open(tile);
            assertEquals(screens[tile], screen.getClass());
            // A screen that finished during setup counts as not having opened.
            assertFalse(screen.isFinishing());
        }
    }
}
