/*
 * Handles the create-album button. It reads the name typed into nameInput and asks the activity's
 * cacheStore to create the album. On success it clears and hides the input panel, refreshes the
 * list and broadcasts ActionFileCountChange. A stored expire_state of 1 caps how many albums may
 * exist, and each attempt that passes the early checks is logged to Analytics.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.AlbumListActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.AbstractMap;

public final class CreateAlbumClickListener implements View.OnClickListener {

	public final AlbumListActivity activity;
	public final EditText nameInput;

	public CreateAlbumClickListener(AlbumListActivity activity, EditText nameInput) {
		this.activity = activity;
		this.nameInput = nameInput;
	}

	@Override
	public final void onClick(View view) {
		SettingsStore settings = SettingsStore.getInstance();
		int expireState = settings.getInt("expire_state", 0);

		// When expire_state is 1 and the album map already holds more than one entry, an upgrade
		// message is shown and nothing is created; a null map passes this check.
		if(expireState == 1) {
			AbstractMap albumMap = activity.cacheStore.getAlbums();

			if(albumMap != null && albumMap.size() > 1) {
				AppUtil.showMessage(activity.context, "非vip用户只能创建一个合集 请升级为Pro版");
				return ;
			}
		}

		String albumName = nameInput.getText().toString();

		if(albumName.length() == 0) {
			Toast.makeText(activity.context, "请输入名字", Toast.LENGTH_SHORT).show();
			return;
		}

		// A false result is reported to the user as a name that already exists, and the input is
		// kept so it can be edited.
		boolean ret = activity.cacheStore.createAlbum(albumName);
		if(ret) {
			Toast.makeText(activity.context, "创建成功 " + albumName, Toast.LENGTH_SHORT).show();

			nameInput.setText("");
			activity.findViewById(R.id.panel_new_album).setVisibility(View.GONE);

			activity.adapter.notifyDataSetChanged();

			activity.refreshAlbumList();

			Intent intent = new Intent("ActionFileCountChange");
			activity.sendBroadcast(intent);
		}
		else {
			Toast.makeText(activity.context, "创建失败，该专辑名已存在 " + albumName, Toast.LENGTH_SHORT).show();
		}

		// Logged after both success and failure, but not after the limit or empty-name early
		// returns.
		Analytics.logEvent("create_album", albumName);
	}

}
