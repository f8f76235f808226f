package app.dialog;

import android.widget.PopupWindow;

/**
 * Gives the activity window back its full brightness when the popup closes.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final BasePopup popup;

    public PopupDismissListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        // Writes into the popup's shared attribute object; setAttributes is needed for the window
        // to pick up the change.
        popup.windowAttrs.alpha = 1.0F;
        popup.activity.getWindow().setAttributes(popup.windowAttrs);
    }
}
