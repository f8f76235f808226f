/*
 * On click, hides the album list screen's new-album panel with GONE, so the panel also stops
 * taking layout space.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.AlbumListActivity;
import com.example.ffmpeg_test.R;

public final class HideAlbumPanelListener implements View.OnClickListener {
    public final AlbumListActivity activity;

    public HideAlbumPanelListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(View v) {
        this.activity.findViewById(R.id.panel_new_album).setVisibility(View.GONE);
    }
}
