/*
 * On a long press on the home screen, opens DetailFileActivity for the folder that contains the
 * fragment's current file.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.HomeFragment;

import java.io.File;

public final class FileLongClickListener implements View.OnLongClickListener {

	public final HomeFragment fragment;

	public FileLongClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View v) {
		if(fragment.hasFilePath())	{
			Intent intent = new Intent();
			// DetailTitle carries the parent directory of fragment.filePath, which the detail
			// screen shows for this folder type.
			intent.putExtra("DetailType", 2);	// 音频本地文件夹
			File nowFile = new File(fragment.filePath);
			intent.putExtra("DetailTitle", nowFile.getParent());
			intent.setClass(fragment.getContext(), DetailFileActivity.class);
			fragment.startActivity(intent);
		}

		// The press is consumed even when no file is loaded, so no ordinary click fires after it.
		return true;
	}

}
