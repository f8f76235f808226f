/*
 * Dismiss listener that does nothing; installing it replaces BaseDialog's re-show and map-removal
 * listener.
 */
package app.dialog;

import android.content.DialogInterface;

public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
