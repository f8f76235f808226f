package app.cache;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short message shown just below a view of the screen for a given time.
 */
public final class TipToast {
    public final Activity activity;
    public final View anchor;

    private TipToast(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static TipToast make(Activity activity, View anchor) {
        return new TipToast(activity, anchor);
    }

    /** duration in ms. Nothing shows while the anchor is not on screen. */
    public void show(String text, int duration) {
        // getWindowToken is null until the anchor is attached to a window, and a popup cannot be
        // shown on it then.
        if (activity == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // ARGB color with alpha 0xCC over dark grey; the padding below is in pixels.
        view.setBackgroundColor(0xCC333333);
        view.setPadding(24, 12, 24, 12);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(anchor);
        // The dismissal runs on the anchor's message queue; e.g. duration 2000 hides the tip after
        // two seconds.
        anchor.postDelayed(popup::dismiss, duration);
    }
}
