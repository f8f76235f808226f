/*
 * On long press, opens DetailFileActivity in detail type 2 for the folder that holds the home
 * fragment's current file. It does nothing when the fragment has no file path.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.HomeFragment;

import java.io.File;

public final class HomeDetailLongClickListener implements View.OnLongClickListener {
	public final HomeFragment fragment;

	public HomeDetailLongClickListener(final HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(final View v) {
		if (this.fragment.hasFilePath()) {
			Intent intent = new Intent();
			intent.putExtra("DetailType", 2);
			// The title is the parent directory, so "/sdcard/a/b.mp3" gives "/sdcard/a".
			intent.putExtra("DetailTitle", new File(this.fragment.filePath).getParent());
			intent.setClass(this.fragment.getContext(), DetailFileActivity.class);
			this.fragment.startActivity(intent);
		}
		// True consumes the press even when nothing opens.
		return true;
	}
}
