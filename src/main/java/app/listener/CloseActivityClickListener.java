/*
 * Closes the album detail activity when the bound view is clicked.
 */
package app.listener;

import android.view.View;

import com.example.ffmpeg_test.AlbumDetailActivity;

public final class CloseActivityClickListener implements View.OnClickListener {
	public final AlbumDetailActivity activity;

	public CloseActivityClickListener(final AlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
