/*
 * Applies the playback speed chosen in the picker to the home fragment, after logging the choice
 * to Analytics.
 */
package app.listener;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.PickerView;

public final class SpeedPickerListener implements PickerView.OnSelectListener {

	public final HomeFragment fragment;

	public SpeedPickerListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public final void onSelect(String text) {
    	Analytics.logEvent("main_setting", "change_speed: " + text);

		// When randomChance(40) fires, a VIP tip may be shown; if showVipTip returns true, this
		// selection is not applied.
		if(AppUtil.randomChance(40)) {
			if(fragment.showVipTip())
				return;
		}

		// text must be an integer string, otherwise parseInt throws NumberFormatException.
		HomeFragment.applySpeedSetting(fragment, Integer.parseInt(text));
    }

}
