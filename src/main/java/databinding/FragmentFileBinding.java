package databinding;

import android.widget.FrameLayout;

/**
 * View binding of fragment_audio (a file list with its search panel).
 */
public final class FragmentFileBinding {
    public final FrameLayout root;

    /**
     * Binds only the root frame; no child view is held here.
     */
    public FragmentFileBinding(FrameLayout root) {
        this.root = root;
    }
}
