/*
 * Consumes long presses on playlist rows by returning true, after requiring that the adapter has a
 * selection listener.
 */
package app.cache;

import android.view.View;

import java.util.Objects;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final PlaylistAdapter adapter;

    public ItemLongClickListener(PlaylistAdapter adapter, int position)
    {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        // Throws NullPointerException when no listener is set, so the press is not consumed.
        Objects.requireNonNull(adapter.selectionListener);
        return true;
    }
}
