/*
 * Stores the deep-scan checkbox state as "1" or "0" under last_scan_deep in the shared settings
 * whenever it changes.
 */
package app.listener;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class DeepScanCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public final SelectScanFolderActivity activity;

	public DeepScanCheckedListener(final SelectScanFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingsStore.getInstance().putString("last_scan_deep", isChecked ? "1" : "0");
		// Only turning it on shows the hint that deep scanning takes longer.
		if(isChecked) {
			Toast.makeText(this.activity.context, "找不到文件时可以尝试深度扫描，会增加扫描时长，请耐心等待", Toast.LENGTH_SHORT).show();
		}
	}
}
