/*
 * One click handler class shared by several buttons. The action value picks the branch and decides
 * which types target and extra must have. Actions 0 and 1 drive a LibraryListFragment's search
 * panel, and any other value treats the pair as a dialog plus an optional callback.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.LibraryListFragment;
import com.example.ffmpeg_test.R;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int   action;
    public final Object target;
    public final Object extra;

    /**
     * The argument order is target, extra, action, which differs from the field order. Because of
     * the casts, a target or extra that does not fit the action throws ClassCastException on
     * click.
     */
    public MultiActionClickListener(Object target, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Search
                LibraryListFragment fragment = (LibraryListFragment) this.target;
                View rootView = (View) this.extra;

                EditText searchInput = rootView.findViewById(R.id.edit_search_view);
                // The query is read from the search field inside the view passed as extra, then
                // searching is switched on and the list refreshed.
                fragment.searchText = searchInput.getText().toString();
                fragment.searchEnabled = true;
                fragment.refresh(false);
                break;
            case 1:
                // Cancel
                LibraryListFragment searchFragment = (LibraryListFragment) this.target;
                View panelRoot = (View) this.extra;

                // The panel is hidden, then searchEnabled is cleared before the list is refreshed.
                panelRoot.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                searchFragment.searchEnabled = false;
                searchFragment.refresh(false);
                break;
            // Default case (Dialog button)
            default:
                BaseDialog dialog = (BaseDialog) this.target;
                BaseDialog.DialogActionCallback callback = (BaseDialog.DialogActionCallback) this.extra;

                // The callback is optional. It runs before dismiss(), so confirm logic still sees
                // the dialog open.
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
                break;
        }
    }
}
