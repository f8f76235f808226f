package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import app.cache.MediaLibrary;

/** Scanning a folder tree made here from the scan screen: media within reach are found. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private File top;
    private File deep;

    @Before
    public void start() throws Exception {
        MediaHost.freshStart();
        // The user has given the app access to all files, as Android asks before a scan.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(),
                app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        // A loopback address, so the player's backend calls stay on this machine.
        SettingsStore.getInstance().putString("server_base_url", "http://127.0.0.1:9/");
        File dir = Files.createTempDirectory("scan").toFile();
        top = HomePlayerTest.makeWav(new File(dir, "top.wav"));
        // Ten nested folders put deep.wav past the eight-folder reach of a plain scan, so only a
        // deep scan finds it.
        File far = new File(dir, "1/2/3/4/5/6/7/8/9/10");
        far.mkdirs();
        deep = HomePlayerTest.makeWav(new File(far, "deep.wav"));
        // Not media, so no scan may list it.
        Files.write(new File(dir, "notes.txt").toPath(), "not media".getBytes());
        // Robolectric's MediaPlayer reports a length only for files MediaHost has described.
        MediaHost.describe(top);
        MediaHost.describe(deep);
        // The scan screen starts from the last scanned folder, which here is the temp tree.
        SettingsStore.getInstance().putString("last_scan_folder", dir.getPath());
    }

    /**
     * Scans from the screen, then polls up to 100 times, 50 ms apart (about 5 s), until the
     * library returns tracks. Returns null if none ever appear.
     */
    private Map<String, MediaLibrary.Track> scan(boolean deepScan) throws Exception {
        SelectScanFolderActivity screen = Robolectric.buildActivity(SelectScanFolderActivity.class).setup().get();
        if (deepScan) {
            screen.findViewById(R.id.switchScanDeep).performClick();
        }
        screen.findViewById(R.id.btn_do_scan).performClick();
        Map<String, MediaLibrary.Track> found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            found = MediaLibrary.loadTracks(true);
        }
        return found;
    }

    @Test
    public void aScanFindsTheMediaWithinEightFoldersAndIgnoresOtherFiles() throws Exception {
        Map<String, MediaLibrary.Track> found = scan(false);
        assertEquals(1, found.size());
        assertTrue(found.containsKey(top.getAbsolutePath()));
        // makeWav writes 6 s of sound: 300 levels of 20 ms in WaveRulesTest.
        assertEquals(6000, found.get(top.getAbsolutePath()).duration);
        ContentFileActivity browser = Robolectric.buildActivity(ContentFileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LibraryListFragment files = (LibraryListFragment) browser.fragments.get(1);
        assertEquals(top.getAbsolutePath(), files.adapter.getItem(0).name);
    }

    @Test
    public void aDeepScanReachesFurther() throws Exception {
        Map<String, MediaLibrary.Track> found = scan(true);
        assertTrue(found.containsKey(top.getAbsolutePath()));
        assertTrue(found.containsKey(deep.getAbsolutePath()));
        assertFalse(found.containsKey(new File(top.getParentFile(), "notes.txt").getAbsolutePath()));
    }
}
