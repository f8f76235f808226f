package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Albums and files handed to the app, through their own screens. */
@RunWith(RobolectricTestRunner.class)
public class FileListsTest {
    @Before
    public void start() {
        // Both singletons are reset so each test starts without settings or a track list left by
        // an earlier one.
        SettingsStore.instance = null;
        app.cache.MediaLibrary.tracks = null;
        // A local address, so no test contacts a real server.
        SettingsStore.getInstance().putString("server_base_url", "http://127.0.0.1:9/");
    }

    @Test
    public void aFileSharedFromAnotherAppIsCopiedAndOpensThePlayer() throws Exception {
        File wav = HomePlayerTest.makeWav(File.createTempFile("shared", ".wav"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(wav), "audio/wav");
        RecentFileActivity screen = Robolectric.buildActivity(RecentFileActivity.class, view).setup().get();
        // The copy's path is read back from last_file. A matching name and length show the shared
        // file was copied.
        File copy = new File(SettingsStore.getInstance().getString("last_file"));
        // The screen finishes and hands over to the launcher instead of showing a list.
        assertTrue(screen.isFinishing());
        assertEquals(wav.getName(), copy.getName());
        assertEquals(wav.length(), copy.length());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        wav.delete();
    }

    @Test
    public void aNewAlbumIsStoredAndListed() {
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        ((EditText) albums.findViewById(R.id.edit_new_album)).setText("Lesson one");
        albums.findViewById(R.id.btn_new_album).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SettingsStore.getInstance().getAlbums().containsKey("Lesson one"));
        assertEquals(1, albums.adapter.getItemCount());
        assertEquals("Lesson one", albums.adapter.getItem(0).name);
    }

    private static File library(String... names) throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("media").toFile();
        for (String name : names) {
            File wav = HomePlayerTest.makeWav(new File(dir, name));
            // Each file is described to the media shadow before it is added, and addTrack must
            // report success.
            MediaHost.describe(wav);
            assertTrue(app.cache.MediaLibrary.addTrack(wav.getPath()));
        }
        return dir;
    }

    @Test
    public void aFolderListsTitlesWithoutNumbersFirstThenByTheirNumber() throws Exception {
        File dir = library("Intro.wav", "Part 12.wav", "Part 3.wav");
        // Expected order: the title with no number first, then numbers compared as numbers, so 3
        // comes before 12.
        java.util.ArrayList<app.cache.MediaLibrary.Track> tracks = app.cache.MediaLibrary.queryTracks(dir.getPath(), 2, 0);
        assertEquals(3, tracks.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"Intro", "Part 3", "Part 12"}[i], tracks.get(i).title);
        }
    }

    @Test
    public void aListFileThatDoesNotLoadIsNotOverwrittenByANewTrack() throws Exception {
        File list = new File(com.example.ffmpeg_test.Util.AppUtil.getStorageDir("filelist"), "all_file.json");
        // A truncated JSON array, so the list file cannot be parsed.
        java.nio.file.Files.write(list.toPath(), "[{\"path\":".getBytes());
        // Cleared so addTrack has to load the broken file.
        app.cache.MediaLibrary.tracks = null;
        File wav = HomePlayerTest.makeWav(File.createTempFile("new", ".wav"));
        MediaHost.describe(wav);
        // addTrack refuses, and the file keeps its bytes instead of being replaced by a list
        // holding only the new track.
        assertFalse(app.cache.MediaLibrary.addTrack(wav.getPath()));
        assertEquals("[{\"path\":", new String(java.nio.file.Files.readAllBytes(list.toPath())));
    }

    private static LibraryListFragment fileTab() {
        ContentFileActivity browser = Robolectric.buildActivity(ContentFileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Fragment 1 is the file tab; fragment 0 is the folder tab.
        return (LibraryListFragment) browser.fragments.get(1);
    }

    @Test
    public void theAudioOrVideoFilterHidesTheOtherKind() throws Exception {
        library("apple.wav");
        LibraryListFragment files = fileTab();
        // Each pair is a filter and the rows expected: filter 2 hides the one wav, filter 1 keeps
        // it.
        for (int[] filterAndCount : new int[][]{{2, 0}, {1, 1}}) {
            files.getContext().sendBroadcast(new Intent("OnlyShowFilterFile")
                    .putExtra("intent_extra_content_pos", 1).putExtra("FileTypeFilter", filterAndCount[0]));
            ShadowLooper.idleMainLooper();
            assertEquals(filterAndCount[1], files.adapter.getItemCount());
        }
    }

    @Test
    public void theFileTabListsTheLibraryAndSearchKeepsTheMatches() throws Exception {
        File dir = library("apple.wav", "banana.wav");
        LibraryListFragment files = fileTab();
        assertEquals(1, files.fileType);
        assertEquals(2, files.adapter.getItemCount());
        android.view.View root = files.getView();
        ((EditText) root.findViewById(R.id.edit_search_view)).setText("APP");
        root.findViewById(R.id.btn_search_view).performClick();
        assertEquals(1, files.adapter.getItemCount());
        assertEquals(new File(dir, "apple.wav").getPath(), files.adapter.getItem(0).name);
    }

    private static void menu(RecentFileActivity recent, int row) {
        recent.findViewById(R.id.btn_menu_more).performClick();
        ((app.dialog.MenuPopup) shadowOf(recent.getApplication()).getLatestPopupWindow()).onItemClick(row);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyTheCheckedRecentFileJoinsTheAlbumPicked() throws Exception {
        File dir = library("apple.wav", "banana.wav");
        SettingsStore settings = SettingsStore.getInstance();
        settings.recentFiles.add(new File(dir, "apple.wav").getPath());
        settings.recentFiles.add(new File(dir, "banana.wav").getPath());
        settings.createAlbum("Lessons");
        RecentFileActivity recent = Robolectric.buildActivity(RecentFileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Menu row 0 comes before the check box is clicked; row 1 then opens the album dialog.
        menu(recent, 0);
        androidx.recyclerview.widget.RecyclerView list = recent.findViewById(R.id.list_file_view);
        // Measured and laid out by hand so the RecyclerView has child views to click.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        // Only banana, the recent file added last, is expected to join, so the first row is the
        // last one added.
        list.getChildAt(0).findViewById(R.id.check_multi_sel).performClick();
        menu(recent, 1);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView albums = dialog.findViewById(R.id.rv_part_list);
        albums.measure(0, 0);
        albums.layout(0, 0, 320, 360);
        // The first row is Lessons, the only album.
        albums.getChildAt(0).findViewById(R.id.btn_item_more).performClick();
        assertEquals(java.util.Collections.singletonList(new File(dir, "banana.wav").getPath()),
                new java.util.ArrayList<>(settings.getAlbumFiles("Lessons")));
    }

    @Test
    public void sortingAnAlbumByNameOrdersNumbersNaturallyBothWays() throws Exception {
        File dir = library("lesson10.wav", "lesson2.wav", "Apple.wav");
        SettingsStore settings = SettingsStore.getInstance();
        settings.createAlbum("Lessons");
        for (String name : new String[]{"lesson2.wav", "Apple.wav", "lesson10.wav"}) {
            settings.addToAlbum("Lessons", new File(dir, name).getPath());
        }
        // A file not in the library stays in the album, after the sorted ones.
        String away = new File(dir, "lesson1.wav").getPath();
        ((SettingsStore.AlbumInfo) settings.albums.get("Lessons")).files.add(away);
        // Saved so the detail screen reads the album with the extra file in it.
        settings.save();
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent().putExtra("AlbumName", "Lessons")).setup().get();
        detail.findViewById(R.id.btn_menu_more).performClick();
        ((app.dialog.MenuPopup) shadowOf(detail.getApplication()).getLatestPopupWindow()).onItemClick(3);
        com.google.android.material.tabs.TabLayout modes = org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(R.id.tl_file_sort_mode);
        String[][] orders = {{"Apple.wav", "lesson2.wav", "lesson10.wav"}, {"lesson10.wav", "lesson2.wav", "Apple.wav"}};
        // Tab 1 is selected first, then tab 0, so each selection is a change. Tab 0 expects Apple,
        // lesson2, lesson10, and tab 1 the reverse.
        for (int mode = 1; mode >= 0; mode--) {
            modes.getTabAt(mode).select();
            for (int i = 0; i < 3; i++) {
                assertEquals(new File(dir, orders[mode][i]).getPath(), settings.getAlbumFiles("Lessons").get(i));
                assertEquals(new File(dir, orders[mode][i]).getPath(), detail.adapter.getItem(i).name);
            }
            // Index 3 stays the file outside the library in both orders.
            assertEquals(away, settings.getAlbumFiles("Lessons").get(3));
        }
    }

    private static app.dialog.MenuPopup rowMenu(LibraryListFragment tab, int row) {
        androidx.recyclerview.widget.RecyclerView list = tab.getView().findViewById(R.id.list_file_view);
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        list.getChildAt(row).findViewById(R.id.btn_item_more).performClick();
        return (app.dialog.MenuPopup) shadowOf(tab.requireActivity().getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aPinnedFolderLeadsTheFolderTabAndARemovedOneLeavesTheLibrary() throws Exception {
        File apple = new File(library("apple.wav"), "apple.wav");
        File banana = new File(library("banana.wav"), "banana.wav");
        ContentFileActivity browser = Robolectric.buildActivity(ContentFileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LibraryListFragment folders = (LibraryListFragment) browser.fragments.get(0);
        assertEquals(2, folders.adapter.getItemCount());
        // The two folders come in no fixed order, so banana's row is found first. Menu row 2 pins
        // it.
        rowMenu(folders, banana.getParent().equals(folders.adapter.getItem(0).name) ? 0 : 1).onItemClick(2);
        assertEquals(banana.getParent(), folders.adapter.getItem(0).name);
        assertEquals(1, ((MediaFileAdapter.PlayableFileItem) folders.adapter.getItem(0)).topMark);
        // Long-pressing menu row 3 on the other row, apple's folder, removes it.
        rowMenu(folders, 1).onItemLongClick(3);
        assertEquals(1, folders.adapter.getItemCount());
        // Reloaded, the library keeps only banana's track.
        assertTrue(app.cache.MediaLibrary.loadTracks(true).containsKey(banana.getPath()));
        assertEquals(1, app.cache.MediaLibrary.loadTracks(true).size());
    }
}
