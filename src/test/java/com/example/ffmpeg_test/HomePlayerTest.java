package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** The player screen as the app starts it, on a WAV made here: four words with silences between. */
@RunWith(RobolectricTestRunner.class)
public class HomePlayerTest {
    private BackendServer backend;
    private File wav;
    private HomeFragment home;

    /** 16 kHz mono: 300 ms silence, then four 500 ms tones each followed by 900 ms silence. */
    static File makeWav(File file) throws Exception {
        int rate = 16000;
        short[] samples = new short[rate * 6];
        for (int word = 0; word < 4; word++) {
            // Each word starts 1.4 s after the last: word 0 at sample 4800 (0.3 s), then 27200,
            // 49600 and 72000 (4.5 s). The last tone ends at 80000 (5.0 s), leaving 1 s of
            // silence.
            int from = rate * 3 / 10 + word * rate * 14 / 10;
            for (int i = 0; i < rate / 2; i++) {
                // A 440 Hz sine with peak 12000, well inside the 16-bit range of ±32767.
                samples[from + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / rate));
            }
        }
        // DataOutputStream writes big-endian, so every WAV number is byte-reversed to the
        // little-endian order the format needs.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // The RIFF size counts everything after this field: 36 header bytes plus the data, 36
            // + 96000 * 2 = 192036.
            out.writeInt(Integer.reverseBytes(36 + samples.length * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 (PCM), then 1 channel.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            // Bytes per second for 16-bit mono, 16000 * 2 = 32000, then a block align of 2 bytes
            // per frame and 16 bits per sample.
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            // The data size in bytes, two per sample: 192000.
            out.writeInt(Integer.reverseBytes(samples.length * 2));
            for (short s : samples) {
                out.writeShort(Short.reverseBytes(s));
            }
        }
        return file;
    }

    private org.robolectric.android.controller.ActivityController<HomeActivity> launcher;

    @Before
    public void start() throws Exception {
        backend = MediaHost.startBackend();
        SettingsStore settings = SettingsStore.getInstance();
        wav = makeWav(File.createTempFile("words", ".wav"));
        // Stored before setup so the launched screen opens this file.
        settings.putString("last_file", wav.getAbsolutePath());
        launcher = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = launcher.get();
        home = (HomeFragment) activity.fragments.get(0);
        // Waits up to 100 rounds of 50 ms (5 s) for the fragment to be active and the waveform
        // split. The sleep lets background work run, and idling the main looper runs what that
        // work posted.
        for (int i = 0; i < 100 && !(home.active && home.binding.waveView.segments.size() > 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void stop() throws Exception {
        // Pausing stops the repeat checks' thread, as the app does.
        if (PlayerController.getInstance().isPlaying()) {
            home.pausePlayback();
        }
        MediaHost.stopBackend(backend);
        wav.delete();
    }

    @Test
    public void theFileIsLoadedAndSplitIntoItsWords() {
        assertEquals(wav.getAbsolutePath(), home.filePath);
        assertEquals(4, home.binding.waveView.segments.size());
    }

    @Test
    public void playStartsThePlayerAndReportsThePlayStatistics() throws Exception {
        home.binding.btnPlay.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PlayerController.getInstance().isPlaying());
        // Polls for up to 5 s without idling the main looper, so the report only has to reach the
        // backend from another thread.
        for (int i = 0; i < 100 && backend.statistics.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(backend.statistics.get(0).toString().contains(wav.getName()));
    }

    @Test
    public void aDelayedStartWaitsOffTheScreensThreadAndAStartWhilePlayingKeepsOneBinding() {
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(home.getActivity().getApplication());
        int bound = app.getBoundServiceConnections().size();
        long before = System.currentTimeMillis();
        // The call must return well before the 1000 ms delay is over, which shows the wait does
        // not block the calling thread.
        home.startPlayback(1000);
        assertTrue(System.currentTimeMillis() - before < 500);
        assertFalse(PlayerController.getInstance().isPlaying());
        // Advancing the main looper's clock by the delay is what starts playback.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(PlayerController.getInstance().isPlaying());
        // A started playback holds two more service connections. The second start while playing
        // must add none.
        assertEquals(bound + 2, app.getBoundServiceConnections().size());
        home.startPlayback(0);
        ShadowLooper.idleMainLooper();
        assertEquals(bound + 2, app.getBoundServiceConnections().size());
    }

    /** The local-only button hidden for a network file shows again for a local one. */
    @Test
    public void theLocalButtonComesBackAfterANetworkFile() {
        home.loadLyrics("http://127.0.0.1/lesson.mp3");
        assertEquals(android.view.View.INVISIBLE, home.binding.localOnlyButton.getVisibility());
        home.loadLyrics(wav.getAbsolutePath());
        assertEquals(android.view.View.VISIBLE, home.binding.localOnlyButton.getVisibility());
    }

    @Test
    public void theLoopGoesBackToAWhenBIsReached() throws Exception {
        home.binding.tlPlayMode.getTabAt(2).select();
        PlayerController player = PlayerController.getInstance();
        // Each seek is idled through before the A or B button is pressed, so the button reads the
        // new position.
        player.seekTo(1000);
        ShadowLooper.idleMainLooper();
        home.binding.btnA.performClick();
        player.seekTo(2000);
        ShadowLooper.idleMainLooper();
        home.binding.btnB.performClick();
        assertEquals(1000, home.repeatPosA);
        assertEquals(2000, home.repeatPosB);
        // 300 ms before B, inside the loop.
        player.seekTo(1700);
        home.binding.btnPlay.performClick();
        boolean backAtA = false;
        // Up to 40 rounds, each 60 ms of real time and 100 ms of looper time. A position below the
        // 1700 start can only come from the jump back to A.
        for (int i = 0; i < 40 && !backAtA; i++) {
            Thread.sleep(60);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            backAtA = player.getPosition() < 1700;
        }
        assertTrue(backAtA);
    }

    /** Bookmarking is for VIP users; the backend stand-in grants no VIP time, so the tip shows. */
    @Test
    public void markOnAnExpiredInstallShowsTheVipTipAndStoresNothing() {
        home.binding.btnMarkSeg.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.expired);
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("体验时间已结束, 请升级为Pro版",
                ((android.widget.TextView) tip.findViewById(R.id.ToastContent)).getText().toString());
        for (int button : new int[]{R.id.toast_ok, R.id.toast_feedback, R.id.toast_quit}) {
            assertEquals(android.view.View.VISIBLE, tip.findViewById(button).getVisibility());
        }
        // The refused bookmark leaves no album entry for the file.
        assertEquals(0, SettingsStore.getInstance().getAlbumEntries(wav.getAbsolutePath()).size());
    }

    /** A headset's play key starts playback and the notification's play button pauses it again. */
    @Test
    public void theMediaKeyAndTheNotificationsPlayButtonTogglePlayback() {
        // The package limits the broadcast to the app's own receivers. An ACTION_UP of the play
        // key is what gets the player started.
        home.getContext().sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_BUTTON)
                .setPackage(home.getContext().getPackageName())
                .putExtra(android.content.Intent.EXTRA_KEY_EVENT, new android.view.KeyEvent(
                        android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MEDIA_PLAY)));
        ShadowLooper.idleMainLooper();
        assertTrue(PlayerController.getInstance().isPlaying());
        android.app.NotificationManager notifications = (android.app.NotificationManager) home.getContext()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = org.robolectric.Shadows.shadowOf(notifications).getAllNotifications().get(0);
        android.content.Context system = org.robolectric.RuntimeEnvironment.getApplication();
        // The notification's RemoteViews are inflated here so its play button can be clicked like
        // a normal view.
        android.view.View buttons = shown.contentView.apply(system, new android.widget.FrameLayout(system));
        buttons.findViewById(R.id.btn_notification_play).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PlayerController.getInstance().isPlaying());
    }

    /** In the background the floating button plays and brings the app back; it goes on return. */
    @Test
    public void theFloatingButtonPlaysAndLeadsBackWhileTheAppIsAway() {
        // The floating button is shown only with this setting on and overlay drawing allowed, both
        // set before the app goes to the background.
        SettingsStore.getInstance().putString("last_background_float", "1");
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        HomeActivity activity = launcher.get();
        launcher.pause().stop();
        activity.floatView.findViewById(R.id.float_play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PlayerController.getInstance().isPlaying());
        activity.floatView.findViewById(R.id.float_home).performClick();
        android.content.Intent back = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        launcher.start().resume();
        // Coming back to the foreground removes the floating view.
        assertEquals(null, activity.floatView);
    }

    /** The wave switch of the player's menu hides the waveform, and it stays hidden on the next start. */
    @Test
    public void theWaveSwitchHidesTheWaveformForGood() {
        MediaHost.choosePlayerMenu(home, "hide_wave");
        assertEquals(android.view.View.GONE, home.binding.waveView.getVisibility());
        // A new activity reads only the stored setting, so GONE here shows the choice was saved.
        HomeFragment next = (HomeFragment) Robolectric.buildActivity(HomeActivity.class).setup().get().fragments.get(0);
        assertEquals(android.view.View.GONE, next.binding.waveView.getVisibility());
    }

    /** A portrait video offers the small window, which closes back to the main surface. */
    @Test
    public void aPortraitVideoMovesToTheSmallWindowAndBack() throws Exception {
        // Reflection reaches the size listener the app set on the player, so a video size can be
        // reported without a real video.
        java.lang.reflect.Field sizes = android.media.MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
        sizes.setAccessible(true);
        android.media.MediaPlayer media = PlayerController.getInstance().player;
        ((android.media.MediaPlayer.OnVideoSizeChangedListener) sizes.get(media)).onVideoSizeChanged(media, 720, 1280);
        home.binding.verticalVideoExpand.performClick();
        assertEquals(android.view.View.VISIBLE, home.binding.videoView2.getVisibility());
        assertEquals(android.view.View.GONE, home.binding.videoView.getVisibility());
        home.binding.verticalVideoClose.performClick();
        assertEquals(android.view.View.GONE, home.binding.videoView2.getVisibility());
        assertEquals(android.view.View.VISIBLE, home.binding.videoView.getVisibility());
    }

    /** With volume keys as commands, in the A-B tab a volume step down seeks on and the volume stays. */
    @Test
    public void aVolumeKeySeeksByTheSeekStepWhenSetAsCommand() {
        SettingsStore.getInstance().putString("vol_as_cmd", "1");
        home.binding.tlPlayMode.getTabAt(2).select();
        home.binding.btnPlay.performClick();
        ShadowLooper.idleMainLooper();
        PlayerController player = PlayerController.getInstance();
        int before = player.getPosition();
        android.media.AudioManager audio = (android.media.AudioManager) home.getContext().getSystemService(android.content.Context.AUDIO_SERVICE);
        // The step from 5 to 4 is set on the stream and announced in the broadcast, so it reads as
        // one step down.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 4, 0);
        home.getContext().sendBroadcast(new android.content.Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", android.media.AudioManager.STREAM_MUSIC)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 4)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 5));
        ShadowLooper.idleMainLooper();
        // A single step moves the position 5000 ms on, within 100 ms. The volume is put back to 5
        // afterwards.
        assertEquals(before + 5000, player.getPosition(), 100);
        assertEquals(5, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    @Test
    public void nextMovesTheLoopToTheNextWord() {
        home.binding.btnNextSeg.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, home.segmentIndex);
        // Going to the next word also moves loop point A to that word's start.
        assertEquals(home.binding.waveView.segments.get(1).startTime, home.repeatPosA);
    }

    /** A remote that acts as a mouse: a swipe on the home pager steps to the next word and back. */
    @Test
    public void aMouseSwipeOnTheHomePagerStepsThroughTheWords() {
        // Each step is {x distance of the swipe, expected segment index}: 40 px to the right goes
        // to word 1, and 40 px back returns to word 0.
        for (int[] step : new int[][]{{40, 1}, {-40, 0}}) {
            android.view.MotionEvent.PointerProperties mouse = new android.view.MotionEvent.PointerProperties();
            mouse.toolType = android.view.MotionEvent.TOOL_TYPE_MOUSE;
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                android.view.MotionEvent.PointerCoords at = new android.view.MotionEvent.PointerCoords();
                at.x = action == android.view.MotionEvent.ACTION_DOWN ? 100 : 100 + step[0];
                at.y = 100;
                // A one-pointer mouse event from SOURCE_MOUSE, with precision 1 and no meta state,
                // buttons or flags.
                android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, 1,
                        new android.view.MotionEvent.PointerProperties[]{mouse}, new android.view.MotionEvent.PointerCoords[]{at},
                        0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_MOUSE, 0);
                launcher.get().viewPager.dispatchTouchEvent(event);
                // The event goes back to the pool only after it has been dispatched.
                event.recycle();
            }
            ShadowLooper.idleMainLooper();
            assertEquals(step[1], home.segmentIndex);
        }
    }

    /** Behind the Pro check: a tap on the segment menu's first row undoes a removal; its reset row needs a long press. */
    @Test
    public void theSegmentMenuUndoesOnATapAndResetsOnlyOnALongPress() throws Exception {
        MediaHost.behindTheProCheck(home, backend);
        WaveView wave = home.binding.waveView;
        assertTrue(wave.removeSegment(1));
        home.binding.btnSegMore.performClick();
        // Row 0 undoes the removal, bringing the count back to 4.
        home.segmentSettingPopup.onItemClick(0);
        assertEquals(4, wave.segments.size());
        assertTrue(wave.removeSegment(1));
        home.binding.btnSegMore.performClick();
        // A plain tap on the reset row (2) changes nothing, so 3 segments remain.
        home.segmentSettingPopup.onItemClick(2);
        assertEquals(3, wave.segments.size());
        home.segmentSettingPopup.onItemLongClick(2);
        // The long-press reset finishes later, so the test waits for all four segments to come
        // back.
        MediaHost.waitFor(() -> wave.segments.size() == 4);
    }

    @Test
    public void aTapOnTheTipShowsOneOfTheBackendsTips() throws Exception {
        // The tips load after launch. This waits up to 5 s so the tap has texts to pick from.
        for (int i = 0; i < 100 && home.tipTexts.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        home.binding.tvAppTip.performClick();
        assertTrue(backend.tips.contains(home.binding.tvAppTip.getText().toString()));
    }

    @Test
    public void aPlayedFileIsListedInTheRecentFilesWithItsSavedParts() throws Exception {
        MediaHost.describe(wav);
        assertTrue(app.cache.MediaLibrary.addTrack(wav.getAbsolutePath()));
        home.binding.btnPlay.performClick();
        ShadowLooper.idleMainLooper();
        // The file just played is the last entry of the recent paths.
        assertEquals(wav.getAbsolutePath(), SettingsStore.getInstance().getRecentPaths().getLast());
        SettingsStore.getInstance().addPart(wav.getAbsolutePath(), 1000, 2500);
        RecentFileActivity recent = Robolectric.buildActivity(RecentFileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((FileListFragment) recent.fragments.get(0)).adapter.getItemCount());
        // Its saved A-B part is listed; setting A-B from it is for VIP users, so A stays.
        androidx.recyclerview.widget.RecyclerView files = recent.fragments.get(1).getView().findViewById(R.id.list_file_view);
        // A RecyclerView creates its rows only when laid out, so it is measured and laid out
        // before its first child is clicked.
        files.measure(0, 0);
        files.layout(0, 0, 360, 640);
        files.getChildAt(0).performClick();
        android.app.Dialog partDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView parts = partDialog.findViewById(R.id.rv_part_list);
        parts.measure(0, 0);
        parts.layout(0, 0, 320, 350);
        assertEquals(1, parts.getAdapter().getItemCount());
        assertEquals(1000, ((com.example.ffmpeg_test.Util.PartListAdapter) parts.getAdapter()).getItem(0).start);
        parts.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.expired);
        // The installation has expired, so choosing the part does not move A to its start.
        assertTrue(home.repeatPosA != 1000);
    }

    /** Makes the album "Lessons" of these files, in this order. */
    private static SettingsStore lessons(File... files) {
        SettingsStore settings = SettingsStore.getInstance();
        settings.createAlbum("Lessons");
        for (File file : files) {
            settings.addToAlbum("Lessons", file.getAbsolutePath());
        }
        return settings;
    }

    @Test
    public void playingAnAlbumOpensItsFileAtTheChosenIndex() throws Exception {
        File second = makeWav(File.createTempFile("second", ".wav"));
        lessons(wav, second);
        home.getContext().sendBroadcast(new android.content.Intent("FileListAction")
                .putExtra("play_album", "Lessons").putExtra("play_album_index", 1)
                .setPackage(home.getContext().getPackageName()));
        ShadowLooper.idleMainLooper();
        // Playing an album switches to repeat mode 2 and records the album's name.
        assertEquals(2, home.abRepeatMode);
        assertEquals("Lessons", home.albumName);
        assertEquals(second.getAbsolutePath(), home.filePath);
        second.delete();
    }

    @Test
    public void aSequentialAlbumRepeatsEachFileItsCountThenMovesOnAndWraps() throws Exception {
        File second = makeWav(File.createTempFile("second", ".wav"));
        SettingsStore settings = lessons(wav, second);
        // Each file plays twice before the album moves on.
        settings.putString("album_repeat_cnt", "2");
        home.getContext().sendBroadcast(new android.content.Intent("FileListAction")
                .putExtra("play_album", "Lessons").setPackage(home.getContext().getPackageName()));
        ShadowLooper.idleMainLooper();
        home.rootLayout.findViewById(R.id.btn_show_album).performClick();
        ((app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(home.getActivity().getApplication())
                .getLatestPopupWindow()).onItemClick(3);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.switchPlayMode).performClick();
        assertEquals(1, settings.getInt("last_play_album_mode", 0));
        // Starting from the first play of wav, the completions give wav (its second play), second
        // twice, and then a wrap back to wav.
        for (File expected : new File[]{wav, second, second, wav}) {
            org.robolectric.Shadows.shadowOf(PlayerController.getInstance().player).invokeCompletionListener();
            ShadowLooper.idleMainLooper();
            assertEquals(expected.getAbsolutePath(), home.filePath);
        }
        second.delete();
    }

    /** Next in an album goes only to the files chosen for this cycle, whichever has favourites; the reset plays all. */
    @Test
    public void nextInAnAlbumGoesOnlyToTheFilesChosenForThisCycle() throws Exception {
        File second = makeWav(File.createTempFile("second", ".wav"));
        File third = makeWav(File.createTempFile("third", ".wav"));
        File fourth = makeWav(File.createTempFile("fourth", ".wav"));
        SettingsStore settings = lessons(wav, second, third, fourth);
        // The favourite on second does not put it into the cycle, because only the checked rows
        // are chosen.
        settings.insertSegment(second.getAbsolutePath(), 300, 800);
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class,
                new android.content.Intent().putExtra("AlbumName", "Lessons")).setup().get();
        detail.findViewById(R.id.btn_menu_more).performClick();
        ((app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow()).onItemClick(0);
        androidx.recyclerview.widget.RecyclerView rows = detail.findViewById(R.id.rv_album_detail);
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 640);
        // Checks the rows of wav and third, then applies the choice with the menu's second item.
        rows.getChildAt(0).findViewById(R.id.check_multi_sel).performClick();
        rows.getChildAt(2).findViewById(R.id.check_multi_sel).performClick();
        detail.findViewById(R.id.btn_menu_more).performClick();
        ((app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow()).onItemClick(1);
        home.getContext().sendBroadcast(new android.content.Intent("FileListAction")
                .putExtra("play_album", "Lessons").putExtra("play_album_index", 0)
                .setPackage(home.getContext().getPackageName()));
        ShadowLooper.idleMainLooper();
        // The album menu's "previous" (1) and "next" (2).
        java.util.function.IntConsumer step = item -> {
            home.rootLayout.findViewById(R.id.btn_show_album).performClick();
            ((app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(home.getActivity().getApplication())
                    .getLatestPopupWindow()).onItemClick(item);
            ShadowLooper.idleMainLooper();
        };
        Runnable next = () -> step.accept(2);
        // From wav, next goes to third and then wraps back to wav, skipping second and fourth.
        for (File expected : new File[]{third, wav}) {
            next.run();
            assertEquals(expected.getAbsolutePath(), home.filePath);
        }
        // Previous also stays among the chosen two: third, wav, third.
        for (File expected : new File[]{third, wav, third}) {
            step.accept(1);
            assertEquals(expected.getAbsolutePath(), home.filePath);
        }
        detail.findViewById(R.id.btn_menu_more).performClick();
        ((app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow()).onItemLongClick(2);
        next.run();
        assertEquals(fourth.getAbsolutePath(), home.filePath);
        second.delete();
        third.delete();
        fourth.delete();
    }

    @Test
    public void theFileBeingPlayedIsAddedToAnAlbumFromThePlayer() {
        home.rootLayout.findViewById(R.id.btn_show_folder).performClick();
        ((app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(home.getActivity().getApplication())
                .getLatestPopupWindow()).onItemClick(1);
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView albums = dialog.findViewById(R.id.rv_part_list);
        albums.measure(0, 0);
        albums.layout(0, 0, 320, 360);
        albums.getChildAt(0).findViewById(R.id.btn_item_more).performClick();
        ShadowLooper.idleMainLooper();
        // The first album row's button adds the file being played to "default" and makes it the
        // player's album.
        assertEquals(java.util.Collections.singletonList(wav.getAbsolutePath()),
                new java.util.ArrayList<>(SettingsStore.getInstance().getAlbumFiles("default")));
        assertEquals("default", home.albumName);
    }
}
