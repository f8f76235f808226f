/*
 * Builds and shows a new play settings dialog on each click. Each control starts from
 * fragment.settings, SettingsStore or the audio system. Changes are saved back as strings and most
 * are broadcast as intent actions so other parts of the app can follow. The repeat count bar also
 * updates the picker on the main screen. While fragment.expired is true and expiredAlready is
 * false, the repeat and sleep span bars are disabled.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.PickerView;
import com.example.ffmpeg_test.Util.SettingsStore;

public final class PlaySettingClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final PickerView picker;
    public final TextView repeatView;

    public PlaySettingClickListener(HomeFragment fragment, PickerView picker, TextView repeatView) {
        this.fragment = fragment;
        this.picker = picker;
        this.repeatView = repeatView;
    }

    @Override
    public void onClick(View view) {
        // The dialog and all its listeners are made fresh on every click, so each opening shows
        // the values stored at that moment.
        final BaseDialog  dialog = new BaseDialog(fragment.getActivity(),
                R.layout.main_play_setting_dialog,
                320, 400, false);
        // The repeat panel is only usable when selectedPlayMode is 1; otherwise it is hidden but still
        // takes up its space.
        if (fragment.selectedPlayMode != 1) {
            dialog.findViewById(R.id.setting_panel_repeat).setVisibility(View.INVISIBLE);
        }
        final TextView tvRepeat = dialog.findViewById(R.id.tv_repeat_num);
        // When no max has been stored, it falls back to 100.
        int maxRepeat = fragment.settings.getInt("last_repeat_cnt_max", 100);

        // Sets the first label, such as "5 / 100". The change listener is attached only after
        // setProgress, so it does not replace this text.
        tvRepeat.setText(String.format("%d / %d", fragment.defaultRepeat, maxRepeat));
        // The stored max is set before the default repeat, so SeekBar does not clamp a default
        // above 100 to its old max.
        final SeekBar mSeekBarRepeat = dialog.findViewById(R.id.seekBarRepNum);
        mSeekBarRepeat.setMax(maxRepeat);
        mSeekBarRepeat.setProgress(fragment.defaultRepeat);
        // Only the bar and the title are affected. The listener is still attached, but a disabled
        // bar cannot be dragged.
        if (fragment.expired && !fragment.expiredAlready) {
            mSeekBarRepeat.setEnabled(false);
            ((TextView)dialog.findViewById(R.id.ToastContent)).setText("播放设置 (体验结束, 部分不可用, 请升级Pro版)");
        }
        mSeekBarRepeat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Broadcasts and saves only when the finger is lifted, not on every step of the
                // drag.
                int value = seekBar.getProgress();
                Intent intent = new Intent();
                intent.setAction("setting_data_change_repeat_cnt");
                intent.putExtra("extra_play_segment_cnt", value);
                fragment.getContext().sendBroadcast(intent);
                fragment.settings.putString("last_repeat_cnt_setting", value + "");

                // progress setting
                boolean ok = picker.selectByText(value + "");
                if (!ok) {
                    picker.setSelected(value - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every step of the drag, showing the value against the bar's max.
                tvRepeat.setText(String.format("%d / %d", progress, mSeekBarRepeat.getMax()));
            }
        });

        // repeat view on main
        final Switch repeatShowMainSwitch = dialog.findViewById(R.id.repeat_show_main);
        // The switch starts from the picker's current visibility, not from the stored setting.
        repeatShowMainSwitch.setChecked(picker.getVisibility() == View.VISIBLE);
        repeatShowMainSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker and its label are shown or hidden together. GONE frees their space in
                // the layout, and "1" or "0" is stored to match.
                picker.setVisibility(repeatShowMainSwitch.isChecked() ? View.VISIBLE: View.GONE);
                repeatView.setVisibility(repeatShowMainSwitch.isChecked() ? View.VISIBLE: View.GONE);
                fragment.settings.putString("last_repeat_cnt_on_main", repeatShowMainSwitch.isChecked() ? "1" : "0");
            }
        });

        final SeekBar sleepSpanBar = dialog.findViewById(R.id.seekBarSleepSpan);
        // Uses the same expired rule as the repeat bar.
        if (fragment.expired && !fragment.expiredAlready) sleepSpanBar.setEnabled(false);
        sleepSpanBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView)dialog.findViewById(R.id.tv_sleep_span)).setText(String.format("%d / %d s", progress, sleepSpanBar.getMax()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent();
                intent.setAction("setting_data_change_sleep_span");
                // The broadcast and the stored value are in milliseconds, so 12 becomes 12000. The
                // analytics event logs seconds.
                intent.putExtra("setting_sleep_span", 1000 * seekBar.getProgress());
                fragment.getContext().sendBroadcast(intent);
                fragment.settings.putString("last_sleep_span", (1000 * seekBar.getProgress()) +"");
                Analytics.logEvent("main_setting", "sleep_span: " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
        final Switch sleepMoreSwitch = dialog.findViewById(R.id.switch_sleep_more);
        // Turns the stored milliseconds back into whole seconds. 45000 gives 45, which turns the
        // switch on with a max of 300. 30000 gives 30, which leaves it off with a max of 30. A
        // missing value gives 0.
        int time = fragment.settings.getInt("last_sleep_span", 0) / 1000;
        sleepMoreSwitch.setChecked(time > 30);
        // The max is set before the progress, so a stored value such as 200 is not clamped to a
        // smaller max. The bar's listener is already attached, so this setProgress can refresh the
        // seconds label.
        sleepSpanBar.setMax(time > 30?300:30);
        sleepMoreSwitch.setOnClickListener(new SleepMaxToggleListener(sleepMoreSwitch, sleepSpanBar));
        sleepSpanBar.setProgress(time);

        // sleep adjust by ab length
        final Switch abSleepSwitch = dialog.findViewById(R.id.switch_ab_sleep);
        // The value is saved as "1" or "0" on click and read back here as an int.
        abSleepSwitch.setChecked(fragment.settings.getInt("last_sleep_when_ab", 0) == 1);
        abSleepSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.settings.putString("last_sleep_when_ab", abSleepSwitch.isChecked() ? "1":"0");
            }
        });

        AudioManager audioManager = (AudioManager)fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Uses the real music stream volume and range rather than a stored setting.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final TextView tvVolume = dialog.findViewById(R.id.tv_volume);
        // Sets the first label. The listener is attached only after setProgress and setMax.
        tvVolume.setText(String.format("%d / %d", currentVolume, maxVolume));
        SeekBar mSeekBarVolume = dialog.findViewById(R.id.seekBarVolume);
        mSeekBarVolume.setProgress(currentVolume);
        mSeekBarVolume.setMax(maxVolume);
        mSeekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fragment's ignoreVolumeEvent flag is set before every volume change this
                // dialog makes, both while dragging and on release. Flags 0 change the volume
                // without showing the system volume panel.
                fragment.ignoreVolumeEvent = 1;
                tvVolume.setText(String.format("%d / %d", progress, mSeekBarVolume.getMax()));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                fragment.ignoreVolumeEvent = 1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
            }
        });

        // volume enhance settings
        final int ven = fragment.settings.getInt("last_volume_enhance", 0);
        final TextView tvVen = dialog.findViewById(R.id.tv_volume_en);
        tvVen.setText(String.format("%d", ven));
        SeekBar mSeekBarVen = dialog.findViewById(R.id.seekBarVolumeEn);
        mSeekBarVen.setProgress(ven);
        mSeekBarVen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Loudness is applied live on every step, but it is saved only when the bar is
                // released.
                fragment.player.setLoudness(seekBar.getProgress());
                tvVen.setText(String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int newValue = seekBar.getProgress();
                fragment.player.setLoudness(newValue);
                fragment.settings.putString("last_volume_enhance", newValue+"");
            }
        });

        final Switch switchSleepQuitAfterPlay = dialog.findViewById(R.id.switch_sleep_quit_time);
        final SeekBar seekBarSleepTime = dialog.findViewById(R.id.seekBarSleepTime);
        final TextView tvSleepSpan = dialog.findViewById(R.id.tv_sleep_span_quit);
        // The on/off state is held in the SettingsStore instance, while the minutes are kept in
        // fragment.settings under last_sleep_quit_span, which defaults to 30.
        boolean checked = SettingsStore.getInstance().sleepAfterPlay == 1;
        switchSleepQuitAfterPlay.setChecked(checked);
        if (checked) {
            seekBarSleepTime.setVisibility(View.VISIBLE);
            tvSleepSpan.setVisibility(View.VISIBLE);
        }
        int sleepMinute = fragment.settings.getInt("last_sleep_quit_span", 30);
        tvSleepSpan.setText(sleepMinute + " 分钟");
        // Set before the listener is attached, so opening the dialog sends no broadcast.
        seekBarSleepTime.setProgress(sleepMinute);
        switchSleepQuitAfterPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When the switch is off, the bar and its label are GONE and free their space.
                int which = isChecked?View.VISIBLE:View.GONE;
                seekBarSleepTime.setVisibility(which);
                tvSleepSpan.setVisibility(which);
                SettingsStore.getInstance().sleepAfterPlay = isChecked?1:0;
                {
                    Intent intent = new Intent();
                    intent.setAction("ActionSleepQuitChange");
                    // The broadcast carries both the new on/off state and the minutes currently on
                    // the bar.
                    intent.putExtra("intent_extra_sleep_quit_on_off", isChecked?1:0);
                    intent.putExtra("intent_extra_sleep_quit_on_span", seekBarSleepTime.getProgress());
                    fragment.getContext().sendBroadcast(intent);
                }
            }
        });
        seekBarSleepTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the other bars, every step broadcasts with the state forced on and saves
                // the minutes, not only the release.
                int minutes = seekBar.getProgress();
                {
                    Intent intent = new Intent();
                    intent.setAction("ActionSleepQuitChange");
                    intent.putExtra("intent_extra_sleep_quit_on_off", 1);
                    intent.putExtra("intent_extra_sleep_quit_on_span", minutes);
                    fragment.getContext().sendBroadcast(intent);
                }
                tvSleepSpan.setText(minutes + " 分钟");
                fragment.settings.putString("last_sleep_quit_span", minutes+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Shown only after every control is filled in and wired.
        dialog.show();
    }
}
