/*
 * Base for the app's dialogs: it puts a layout into a dialog window sized in dp and tracks, in a
 * static weak map, which activities have a dialog open. The constructor adds the activity to that
 * map and installs a dismiss listener. A persistent dialog shows itself again on dismiss until its
 * dismissed flag is set, and only then does its activity leave the map. Subclasses wire buttons to
 * a DialogActionCallback through the two bind methods. A subclass that sets its own dismiss
 * listener replaces this one, so neither the re-show nor the map removal runs for it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;

import app.listener.ButtonClickListener;
import app.listener.MultiActionClickListener;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;

import java.util.WeakHashMap;

public class BaseDialog extends Dialog {
    public Activity activity;
    /**
     * Set to true before dismiss() to mark a deliberate close; a persistent dialog then stays
     * closed instead of showing again.
     */
    public boolean dismissed = false;

    /**
     * Static map keyed weakly by activity; an entry stays until a dialog of that activity is
     * finally dismissed or the activity is gone.
     */
    public static WeakHashMap<Activity, Integer> openActivities = new WeakHashMap<Activity, Integer>();

    /**
     * True from the construction of a dialog for this activity until one of its dialogs is finally
     * dismissed.
     */
    public static boolean isOpen(Activity activity) {
        return openActivities.containsKey(activity);
    }

    public BaseDialog(android.app.Activity activity, int layoutResID, int width, int height,
                      final boolean persistent) {
        super(activity, R.style.self_dialog);

        this.setContentView(layoutResID);
        this.activity = activity;

        // Only the first dialog per activity adds the entry; the value stays 1 and is not counted
        // up, so a second dialog leaves it unchanged.
        if (!openActivities.containsKey(activity)) {
            openActivities.put(activity, 1);
        }

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height arrive in dp and are converted to pixels for the window's layout
        // params; setAttributes then applies the changed params to the window.
        lp.width = AppUtil.dpToPx(this.activity, width);
        lp.height = AppUtil.dpToPx(this.activity, height);
        lp.gravity = 17;
        dialogWindow.setAttributes(lp);

        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                // A persistent dialog comes back unless it was closed on purpose
                if (persistent && !BaseDialog.this.dismissed) {
                    BaseDialog.this.show();
                } else {
                    // Reached for non-persistent dialogs and for persistent ones closed with
                    // dismissed set; removing the activity makes isOpen report false.
                    BaseDialog.openActivities.remove(activity);
                }

            }
        });
    }

    public interface DialogActionCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * The click goes to a MultiActionClickListener given this dialog, the callback and code 2, and
     * the long click goes to an ActionLongClickListener with code 0; an id with no view binds
     * nothing.
     */
    public final void bindClickActions(@IdRes int buttonId,
                                       final BaseDialog.DialogActionCallback callback) {
        View button = this.findViewById(buttonId);
        if (button != null) {
            button.setOnClickListener(new MultiActionClickListener(this, callback, 2));
            button.setOnLongClickListener(new ActionLongClickListener(callback, 0));
        }

    }

    /**
     * Unlike bindClickActions, the click listener gets no dialog reference and uses code 3, with
     * code 1 for the long click; a missing view binds nothing.
     */
    public final void bindSecondaryActions(@IdRes int buttonId,
                                           final BaseDialog.DialogActionCallback callback) {
        View button = this.findViewById(buttonId);
        if (button != null) {
            button.setOnClickListener(new ButtonClickListener(callback, 3));
            button.setOnLongClickListener(new ActionLongClickListener(callback, 1));
        }

    }

    /**
     * Gravity is applied after super.show(), so the window is placed at bottom centre once it is
     * shown.
     */
    public final void showAtBottom() {
        super.show();
        this.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
