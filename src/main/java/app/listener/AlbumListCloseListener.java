/*
 * Click handler that closes the album list screen by finishing the AlbumListActivity it was built
 * with; it keeps no other state.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.AlbumListActivity;

public final class AlbumListCloseListener implements View.OnClickListener {

    public final AlbumListActivity activity;

    public AlbumListCloseListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
