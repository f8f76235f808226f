package android.support.v4.media;

import com.example.ffmpeg_test.MenuAdapter;

import java.io.File;
import java.util.List;

/**
 * Small shared helpers that the code reaches under this name.
 */
public final class a_2 {
    public static StringBuilder h(String text) {
        return new StringBuilder(text);
    }

    public static void j(String title, String tag, int iconRes, List<? super MenuAdapter.MenuItem> items) {
        items.add(new MenuAdapter.MenuItem(title, tag, iconRes));
    }

    public static boolean k(String path) {
        return new File(path).exists();
    }
}
