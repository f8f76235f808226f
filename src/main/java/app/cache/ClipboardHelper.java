package app.cache;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardHelper {
    private static ClipboardHelper instance;

    public static ClipboardHelper getInstance() {
        if (instance == null) {
            instance = new ClipboardHelper();
        }
        return instance;
    }

    /**
     * Uses the application instance, so callers need no Context of their own; "text" is only the
     * clip's label.
     */
    public void copy(String text) {
        ClipboardManager manager = (ClipboardManager) SuperPlayerApplication.instance
                .getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
