package listener;

import android.content.Intent;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.Util.PickerView;

/**
 * Landscape speed picker: hands the chosen rate (percent) to the player screen, which applies
 * and stores it ("change_speed_action").
 */
public final class SpeedSelectListener implements PickerView.OnSelectListener {
    public final MainLandActivity activity;

    public SpeedSelectListener(MainLandActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelect(String text) {
        Intent intent = new Intent("change_speed_action");
        // parseInt throws NumberFormatException on text that is not a plain integer, such as "1.5"
        // or "100%"; "75" sends 75.
        intent.putExtra("setting_speed", Integer.parseInt(text));
        activity.sendBroadcast(intent);
    }
}
