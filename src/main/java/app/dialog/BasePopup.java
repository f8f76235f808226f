/*
 * Base for full-window popups: it inflates a layout as content, makes the popup focusable with a
 * colour background, and dims the host activity while shown. showDimmed lowers the activity
 * window's alpha through the kept windowAttrs object. PopupDismissListener is registered at
 * construction as the dismiss hook. Subclasses find their views through contentView.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.ffmpeg_test.Util.AppUtil;

public class BasePopup extends PopupWindow {
    public WindowManager.LayoutParams windowAttrs;
    public View contentView;
    public Activity activity;


    public BasePopup(Activity activity, int layoutResID) {
        super(activity);
        this.activity = activity;
        // Kept so showDimmed can change its alpha and apply it back to the activity window.
        this.windowAttrs = activity.getWindow().getAttributes();
        this.contentView = View.inflate(this.activity, layoutResID, null);
        this.setContentView(this.contentView);
        this.setWidth(-1);
        this.setHeight(-1);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(-2035488);
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Takes dp; a value of zero or below leaves that dimension as it was, e.g. setSize(160, 0)
     * changes only the width.
     */
    public final void setSize(float width, float height) {
        if (width > 0.0F) {
            this.setWidth((int) (float) AppUtil.dpToPx(this.activity, width));
        }

        if (height > 0.0F) {
            this.setHeight((int) (float) AppUtil.dpToPx(this.activity, height));
        }

    }

    /**
     * Shows the popup anchored to the decor view at bottom centre, then sets the activity window
     * alpha to 0.8 so the content behind it is dimmed.
     */
    public final void showDimmed() {
        this.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.windowAttrs.alpha = 0.8F;
        this.activity.getWindow().setAttributes(this.windowAttrs);
    }

    @Override
    public final View getContentView() {
        return this.contentView;
    }
}
