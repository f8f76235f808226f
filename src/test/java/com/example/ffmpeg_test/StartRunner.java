package com.example.ffmpeg_test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part only. It starts the backend stand-in, points the app's
 * backend address at it, tells Robolectric's MediaPlayer the length of media files (MediaHost),
 * launches the launcher activity the manifest declares, lets the main
 * looper run, prints the texts shown on the screen and writes target/start-screen.png.
 * A media file given as -Dfile=PATH is then handed to the app through the VIEW intent its manifest
 * declares.
 * Run with: mvn -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false [-Dfile=PATH]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartRunner {
    @Test
    public void start() throws Exception {
        // Port 0. The address actually in use is read back from getBaseUrl, and the files served
        // come from stubs/backend/data.
        BackendServer backend = new BackendServer(0, new File("stubs/backend/data"));
        try {
            MediaHost.freshStart();
            SettingsStore.getInstance().putString("server_base_url", backend.getBaseUrl());
            // The launcher is found through the manifest rather than named here, so the run
            // follows whatever the manifest declares.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.example.ffmpeg_test");
            String launcher = org.robolectric.RuntimeEnvironment.getApplication()
                    .getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
            // asSubclass throws ClassCastException if the declared launcher is not a HomeActivity.
            HomeActivity activity = (HomeActivity) Robolectric.buildActivity(
                    Class.forName(launcher).asSubclass(HomeActivity.class)).setup().get();
            String file = System.getProperty("file");
            // An unset or empty -Dfile skips the hand-over.
            if (file != null && !file.isEmpty()) {
                // Handed over as another app would: a VIEW intent, to the activity the manifest
                // declares for it.
                File media = new File(file).getAbsoluteFile();
                Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.fromFile(media),
                        media.getName().matches("(?i).*\\.(mp4|mkv|avi|3gp|webm)$") ? "video/*" : "audio/*");
                String viewer = activity.getPackageManager().resolveActivity(view, 0).activityInfo.name;
                Robolectric.buildActivity(Class.forName(viewer).asSubclass(android.app.Activity.class), view).setup();
            }
            // Twenty rounds of 100 ms real sleep plus 100 ms of looper time, about 2 s in all, let
            // background work and delayed posts reach the screen.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            // peek leaves the intent queued. An unset `next` means the launcher stayed in front.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                System.out.println("started: " + next.getComponent().getClassName());
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("screen texts:");
            printTexts(root);
            // At mdpi one dp is one pixel, so the picture takes the pixel size of the laid-out
            // w360dp-h640dp window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing yields real pixels only because the class runs in NATIVE graphics mode.
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            // Runs even when a step throws, so the backend is always stopped.
            backend.stop();
        }
    }

    /**
     * Prints the non-empty texts of shown views, depth first in child order. A hidden group is
     * skipped with all its children.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
