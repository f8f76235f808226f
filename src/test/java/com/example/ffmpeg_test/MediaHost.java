package com.example.ffmpeg_test;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import backend.BackendServer;
import decoder.PcmDecoder;

/**
 * The host's part of playing media under Robolectric: the real MediaPlayer reads a file's
 * duration itself, Robolectric's must be told it (read here from the decoded file); and Android
 * creates a service the app binds, Robolectric must be handed its binder.
 */
public final class MediaHost {
    /**
     * Static helpers only.
     */
    private MediaHost() {
    }

    /** The app as a new process finds it: its singletons empty, the host's part in place. */
    public static void freshStart() {
        // Static fields outlive a test, so each singleton is cleared for the next use to start
        // from empty.
        com.example.ffmpeg_test.Util.SettingsStore.instance = null;
        PlayerController.instance = null;
        app.cache.PlaybackNotification.instance = null;
        app.cache.MediaLibrary.tracks = null;
        try {
            // FileProvider keeps each authority's roots, which name the last test's folders.
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // The app shows its Pro tip as a dialog once a minute, counted from the process start.
            Field lastTip = com.example.ffmpeg_test.Util.AppUtil.class.getDeclaredField("lastIntervalTime");
            lastTip.setAccessible(true);
            // 0 is what a new process holds.
            lastTip.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing library field fails the test at once, rather than letting it
            // run on stale state.
            throw new AssertionError(e);
        }
        // Runs after the reset, so the shadows are wired to this test's application.
        install();
    }

    /** A fresh app whose backend is the stand-in, started here; its privacy prompt already accepted. */
    public static BackendServer startBackend() throws java.io.IOException {
        freshStart();
        BackendServer backend = new BackendServer(0, new java.io.File("stubs/backend/data"));
        // The base URL is read back from the server, not built from the 0 passed in.
        com.example.ffmpeg_test.Util.SettingsStore.getInstance().putString("server_base_url", backend.getBaseUrl());
        com.example.ffmpeg_test.Util.SettingsStore.getInstance().putString("last_init_privacy", "1");
        return backend;
    }

    /** Stops the backend once the app's requests in flight have ended, so that none fails into the next test. */
    public static void stopBackend(BackendServer backend) throws InterruptedException {
        settle();
        backend.stop();
    }

    public static void install() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (Class<? extends android.app.Service> service : java.util.Arrays.asList(
                com.example.ffmpeg_test.Service.RepeatService.class, com.example.ffmpeg_test.Service.PlayerService.class,
                com.example.ffmpeg_test.Service.ScanFileService.class)) {
            android.content.Intent intent = new android.content.Intent(app, service);
            // setupService runs the service's creation. The shadow then hands its onBind result to
            // any bindService call with this intent.
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new android.content.ComponentName(app, service),
                    org.robolectric.Robolectric.setupService(service).onBind(intent));
        }
        // Duration = samples × 1000 / sampleRate. For example, 48000 samples at 8000 Hz gives 6000
        // ms. The long product avoids int overflow past about 2.1 million samples.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The private field holds the path string the app passed in. A source that is not
                // a path falls into the catch.
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                PcmDecoder.Pcm pcm = PcmDecoder.decode((String) field.get(source));
                return new ShadowMediaPlayer.MediaInfo((int) (pcm.samples.length * 1000L / pcm.sampleRate), 0);
            } catch (Exception e) {
                // Any source that cannot be decoded prepares with length 0 and no preparation
                // delay, rather than throwing.
                return new ShadowMediaPlayer.MediaInfo(0, 0);
            }
        });
    }

    /** What Android's MediaMetadataRetriever would read of a file: its length. */
    public static void describe(java.io.File file) throws Exception {
        PcmDecoder.Pcm pcm = PcmDecoder.decode(file.getPath());
        // Keyed by the exact path string, so the app must query with the same string. The value is
        // in ms, by the same formula as above.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(file.getPath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(pcm.samples.length * 1000L / pcm.sampleRate));
    }

    /** Taps the entry with this tag in the player's menu. */
    public static void choosePlayerMenu(HomeFragment home, String tag) {
        home.rootLayout.findViewById(R.id.main_abc).findViewById(R.id.btn_menu_more).performClick();
        app.dialog.MenuPopup menu = (app.dialog.MenuPopup) org.robolectric.Shadows.shadowOf(
                home.getActivity().getApplication()).getLatestPopupWindow();
        for (int i = 0; i < menu.getItemCount(); i++) {
            // Every item whose tag matches is clicked, since the loop does not stop at the first
            // match. With no match, nothing happens.
            if (tag.equals(menu.getItem(i).tag)) {
                menu.onItemClick(i);
            }
        }
    }

    /** Lets the app's threads and the main looper run until done, for at most 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 × 50 ms = 10 s. The looper is idled each pass so that callbacks posted by
        // background threads run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /**
     * Begins behind the Pro check, as a user whose VIP time runs: the backend stand-in grants
     * none, so once its expiry answers are in, the player is given the state a paid answer leaves.
     */
    public static void behindTheProCheck(HomeFragment home, BackendServer backend) throws InterruptedException {
        // Done once any "tick" event has reached the backend and the fragment's check state is 1.
        waitFor(() -> {
            for (int i = 0; i < backend.events.size(); i++) {
                if ("tick".equals(backend.events.get(i).optString("category"))) {
                    return home.expireCheckState == 1;
                }
            }
            return false;
        });
        // The tick's answer is on its way once the backend has the tick.
        Thread.sleep(300);
        // Both the field and the stored "expire_state" are set to the unexpired values.
        home.expired = false;
        home.settings.putString("expire_state", "0");
    }

    /** Lets the app's requests in flight end. */
    public static void settle() throws InterruptedException {
        // Same 10 s bound as waitFor, but it never idles the looper and never fails. It simply
        // returns if requests are still running.
        for (int i = 0; i < 200 && requestInFlight(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean requestInFlight() {
        // A request counts as in flight while any thread has a frame in HttpClient. The prefix
        // match also covers its nested classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(com.example.ffmpeg_test.Util.HttpClient.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
