package com.example.ffmpeg_test;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import databinding.HomeBinding;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import java.util.ArrayList;

public class HomeFragment extends Fragment
{
    public HomeBinding binding;
    public boolean active = true;
    public SoundPlayer player = null;
    public int duration = 0;
    public MyPlayer player2 = new MyPlayer();

    public String currentUrl = null;

    public boolean albumMode = false;

    public static final int abSelectionState;
    public int segmentIndex2 = 0;
    public int seekStepSeconds = 10;
    public int repeatSequent = 1;
    public int checkRepeatSpan = 1;
    public String filePath;
    public String pendingPath;

    public SettingsStore settings = null;

    public int lyricMode = 0;
    /**
     * Both bits set (3) shows both lines and 0 shows none. A value of 2 shows only the first line,
     * and 1 shows only the second.
     */
    public byte lyricLineState = 3;  // 位2: 第一行, 位1: 第二行
    public boolean lyricHidden = false;
    public int lyricOffset = 0;
    public int lyricOffset2 = 0;
    public TextView titleView;
    public LyricAdapter lyricView;
    public boolean expired = false;
    public boolean expiredAlready = false;

    public final class AbButtonClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            int id = view.getId();
            String cmd;
            // A calls setRepeatPos(-1, -1) and B calls setRepeatPos(1, -1). Any other id logs "A"
            // without setting a point.
            if(id == R.id.btn_A)
            {
                int state = HomeFragment.abSelectionState;
                cmd = "A";
                setRepeatPos(-1, -1);
            }
            else if(id == R.id.btn_B)
            {
                int state = HomeFragment.abSelectionState;
                cmd = "B";
                setRepeatPos(1, -1);
            }
            else cmd = "A";
            settings.logEvent("ab set " + cmd);
        }
    }

    public final class MenuClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View view)
        {
            MenuPopup menu = new MenuPopup(getActivity(), null);
            ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();

            android.support.v4.media.a_2.j("播放设置", "setting", R.mipmap.video_setting, items);
            // The mask and landscape entries appear only for video files, and the wave entry only
            // for non-video files. The remote entry is always added, and the lyric entry only when
            // lyricMode is 1.
            if(AppUtil.isVideoFile(filePath))
                android.support.v4.media.a_2.j("遮挡设置", "hide_mask", R.mipmap.icon_eye, items);
            if(lyricMode == 1)
                android.support.v4.media.a_2.j("字幕设置", "lyric_setting", R.mipmap.icon_lyric, items);
            if(AppUtil.isVideoFile(filePath))
                android.support.v4.media.a_2.j("全屏显示", "landscape", R.mipmap.icon_expand, items);
            android.support.v4.media.a_2.j("词汇详情", "show_words", R.mipmap.icon_word, items);
            if(!AppUtil.isVideoFile(filePath))
            {
                android.support.v4.media.a_2.j("波形开关", "hide_wave", R.mipmap.icon_eye, items);
            }
            items.add(new MenuAdapter.MenuItem("蓝牙控制器设置", "remote_ctl", R.mipmap.icon_remote));

            menu.listener = new MenuPopup.MenuItemListener()
            {
                @Override
                public final void onItemClick(int position)
                {
                    final BaseDialog retDialog;
                    // A null item gives an empty tag, so no branch matches and the menu just
                    // closes.
                    final MenuAdapter.MenuItem item = menu.getItem(position);
                    String tag;
                    if(item != null)
                    {
                        tag = item.tag;
                        Analytics.logEvent("menu", "main_menu cmd: " + tag);
                    }
                    else tag = "";

                    Intent intent;
                    if(tag == "setting")
                    {
                        intent = new Intent();
                        intent.putExtra("file_path", filePath);
                        Bundle bundle = new Bundle();
                        bundle.putInt("setting_speed", player.speed);
                        bundle.putInt("setting_pitch", player.pitch);
                        // The flag is 1 only when expired is set and expiredAlready is not. The
                        // same rule is used for every activity started from this menu.
                        bundle.putInt("intent_extra_expire", (expired && !expiredAlready ? 1 : 0));
                        intent.putExtra("setting_bundle", bundle);
                        intent.setClass(getContext(), SettingActivity.class);
                        startActivity(intent);
                    }
                    else if(tag == "hide_wave")
                    {
                        // The wave toggle uses GONE, which frees its layout space. The new state
                        // is kept as "0" or "1" under last_show_wave, the same key the mask dialog
                        // switch writes.
                        boolean lastOn = binding.waveView.getVisibility() == View.VISIBLE;
                        binding.waveView.setVisibility(lastOn ? View.GONE : View.VISIBLE);
                        settings.putString("last_show_wave", lastOn ? "0" : "1");
                    }
                    else if(tag == "landscape")
                    {
                        // The menu is closed before the landscape activity opens. menu.dismiss()
                        // at the end of onItemClick still runs afterwards.
                        menu.dismiss();
                        openMainLandActivity(HomeFragment.this);
                    }
                    else if(tag == "show_words") // 词汇详情
                    {
                        // With lyricMode 0 there is no lyric file, so a toast is shown instead of
                        // the word view.
                        if(lyricMode == 0)
                        {
                            Toast.makeText(getContext(), "没有字幕文件", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            intent = new Intent();
                            // The file and lyric paths are sent only when pendingPath is
                            // non-empty. Otherwise WordInfoActivity starts with no path extras.
                            if(pendingPath != null && pendingPath.length()>0)
                            {
                                intent.putExtra("file_path", filePath);
                                intent.putExtra("lyric_file_path", pendingPath);
                            }
                            intent.setClass(getContext(), WordInfoActivity.class);
                            startActivity(intent);
                        }
                    }
                    else if(tag == "hide_mask")
                    {
                        final BaseDialog maskDialog = new BaseDialog(getActivity(), R.layout.hide_mask_setting_dialog, 280, 240, true);
                        maskDialog.bindClickActions(R.id.btn_dlg_quit, new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                maskDialog.dismiss();
                            }
                            @Override
                            public final void onCancel()
                            {}
                        });
                        Switch switchShowVideo = (Switch)maskDialog.findViewById(R.id.switch_show_video);
                        // Each switch starts from the current visibility of the view it controls,
                        // not from stored settings.
                        switchShowVideo.setChecked(binding.surfaceView.getVisibility() == View.VISIBLE);
                        switchShowVideo.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View v)
                            {
                                if(AppUtil.isVideoFile(filePath))
                                {
                                    SurfaceView surfaceView = binding.surfaceView;
                                    // The video and mask toggles act only for video files.
                                    // INVISIBLE keeps the layout space, unlike the wave toggle's
                                    // GONE.
                                    surfaceView.setVisibility(surfaceView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                                }
                            }
                        });
                        Switch switchShowMask = (Switch)maskDialog.findViewById(R.id.switch_show_lyric_mask);
                        switchShowMask.setChecked(binding.lyricMask.getVisibility() == View.VISIBLE);
                        switchShowMask.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View v)
                            {
                                if(AppUtil.isVideoFile(filePath))
                                {
                                    int lastOn = binding.lyricMask.getVisibility();
                                    binding.lyricMask.setVisibility((lastOn == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
                                }
                            }
                        });
                        Switch switchShowWave = (Switch)maskDialog.findViewById(R.id.switch_show_wave);
                        switchShowWave.setChecked(binding.waveView.getVisibility() == View.VISIBLE);
                        switchShowWave.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public final void onClick(View v)
                            {
                                boolean lastOn = binding.waveView.getVisibility() == View.VISIBLE;
                                binding.waveView.setVisibility(lastOn ? View.GONE : View.VISIBLE);
                                settings.putString("last_show_wave", lastOn ? "0" : "1");
                            }
                        });
                        Switch switchMaskTop = (Switch)maskDialog.findViewById(R.id.switch_lyric_mask_top);
                        // The stored value defaults to 1, which means the mask is drawn above the
                        // lyric text.
                        switchMaskTop.setChecked(SettingsStore.getInstance().getInt("last_lyric_mask_top", 1) == 1);
                        // Checking the switch brings the mask in front of the lyrics, and
                        // unchecking brings the lyrics in front. The choice is saved as "1" or
                        // "0".
                        switchMaskTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                (isChecked ? binding.lyricMask : binding.lyricText).bringToFront();
                                settings.putString("last_lyric_mask_top", isChecked ? "1" : "0");
                            }
                        });
                        maskDialog.show();
                    }
                    else if(tag == "lyric_setting")
                    {
                        final BaseDialog lyricDialog = new BaseDialog(getActivity(), R.layout.lyric_setting_dialog, 320, 380, false);
                        Switch switchLyric = (Switch)lyricDialog.findViewById(R.id.switch_lyric);
                        switchLyric.setChecked(!lyricHidden);
                        Switch switchLine1 = (Switch)lyricDialog.findViewById(R.id.switch_lyric_line1);
                        Switch switchLine2 = (Switch)lyricDialog.findViewById(R.id.switch_lyric_line2);
                        // Line 1 follows bit value 2 and line 2 follows bit value 1. For example,
                        // state 2 turns line 1 on and line 2 off.
                        switchLine1.setChecked((lyricLineState&2)==2);
                        switchLine2.setChecked((lyricLineState&1)==1);
                        // While lyrics are hidden, the per-line switches are removed from the
                        // dialog.
                        if(lyricHidden)
                        {
                            switchLine1.setVisibility(View.GONE);
                            switchLine2.setVisibility(View.GONE);
                        }

                        TextView tvOffset = (TextView)lyricDialog.findViewById(R.id.lyric_time_offset_val);
                        tvOffset.setText(android.support.v4.media.a_2.h("").append(lyricOffset).append("ms").toString());

                        // Whether the main-screen switches are shown is read from the visibility
                        // of switchLyricMain, not from settings.
                        boolean lyricShowOnMain = binding.switchLyricMain.getVisibility() == View.VISIBLE;
                        Switch switchLyricOnMain = (Switch)lyricDialog.findViewById(R.id.switch_lyric_on_main);
                        switchLyricOnMain.setChecked(lyricShowOnMain);

                        lyricDialog.bindSecondaryActions(R.id.switch_lyric_on_main,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        // The three main-screen switches are shown or hidden
                                        // together. When they appear, they are re-synced from
                                        // lyricHidden and lyricLineState so they match the dialog.
                                        if(binding.switchLyricMain.getVisibility() == View.VISIBLE)
                                        {
                                            binding.switchLyricMain.setVisibility(View.GONE);
                                            binding.switchLine1Main.setVisibility(View.GONE);
                                            binding.switchLine2Main.setVisibility(View.GONE);
                                            settings.putString("last_lyric_on_main", "0");
                                        }
                                        else
                                        {
                                            binding.switchLyricMain.setVisibility(View.VISIBLE);
                                            binding.switchLine1Main.setVisibility(View.VISIBLE);
                                            binding.switchLine2Main.setVisibility(View.VISIBLE);
                                            binding.switchLyricMain.setChecked(!lyricHidden);
                                            binding.switchLine1Main.setChecked((lyricLineState & 2) == 2);
                                            binding.switchLine2Main.setChecked((lyricLineState & 1) == 1);
                                            settings.putString("last_lyric_on_main", "1");
                                        }
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                                }
                        );

                        lyricDialog.bindSecondaryActions(R.id.switch_lyric,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        // The index picks what toggleLyricState changes: 0 for all
                                        // lyrics, 1 for line 1, 2 for line 2. The matching
                                        // main-screen switch is then copied from the dialog
                                        // switch.
                                        toggleLyricState(HomeFragment.this, 0, switchLyric, switchLine1, switchLine2);
                                        binding.switchLyricMain.setChecked(switchLyric.isChecked());
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                        });
                        lyricDialog.bindSecondaryActions(R.id.switch_lyric_line1,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        toggleLyricState(HomeFragment.this, 1, switchLyric, switchLine1, switchLine2);
                                        binding.switchLine1Main.setChecked(switchLine1.isChecked());
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                        });
                        lyricDialog.bindSecondaryActions(R.id.switch_lyric_line2,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        toggleLyricState(HomeFragment.this, 2, switchLyric, switchLine1, switchLine2);
                                        binding.switchLine2Main.setChecked(switchLine2.isChecked());
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                                });

                        lyricDialog.bindSecondaryActions(R.id.lyric_zoom_out,
                                new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                float fsize = binding.lyricText.getTextSize();
                                // float -> int
                                int nsize = AppUtil.pxToSp(getContext(), fsize) + 1;
                                binding.lyricText.setTextSize(nsize);
                                settings.putString("last_lyric_text_size", "" + nsize);
                                if(lyricView != null) lyricView.applyTextSize(1);
                            }
                            @Override
                            public final void onCancel()
                            {}
                        });
                        lyricDialog.bindSecondaryActions(R.id.lyric_zoom_in,
                                new BaseDialog.DialogActionCallback() {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        float fsize = binding.lyricText.getTextSize();
                                        // float -> int
                                        int nsize = AppUtil.pxToSp(getContext(), fsize) - 1;
                                        binding.lyricText.setTextSize(nsize);
                                        settings.putString("last_lyric_text_size", "" + nsize);
                                        if(lyricView != null) lyricView.applyTextSize(-1);
                                    }
                            @Override
                            public final void onCancel(){}
                        });
                        lyricDialog.bindSecondaryActions(R.id.lyric_zoom_default,
                                new BaseDialog.DialogActionCallback() {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        // The default of 15 sp is written to the view and the
                                        // setting with the same value. The lyric list gets 0 so it
                                        // can return to its own default.
                                        binding.lyricText.setTextSize(15);
                                        settings.putString("last_lyric_text_size", "15");
                                        if(lyricView != null) lyricView.applyTextSize(0);
                                    }
                                    @Override
                                    public final void onCancel(){}
                                });
                        lyricDialog.bindSecondaryActions(R.id.btn_lyric_charset,
                                new BaseDialog.DialogActionCallback() {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        final String lastCharset = settings.getString("last_lyric_charset");
                                        String title;
                                        // A missing or empty stored charset counts as utf-8. Each
                                        // press flips between utf-8 and gbk. Any other stored
                                        // value is followed by utf-8.
                                        final String charset = (lastCharset==null||lastCharset.length()==0) ? "utf-8" : lastCharset;
                                        String nextCharsetTag;
                                        if(charset.compareTo("utf-8") == 0)
                                        {
                                            nextCharsetTag = "gbk";
                                            title = "切换为GBK编码集";
                                        }
                                        else
                                        {
                                            nextCharsetTag = "utf-8";
                                            title = "切换为utf-8编码集";
                                        }

                                        Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
                                        settings.putString("last_lyric_charset", nextCharsetTag);

                                        // A visible segment panel is toggled again so it picks up
                                        // the new charset. The lyric file then reloads only when
                                        // pendingPath is non-empty.
                                        if(binding.segmentPanel.getVisibility() == View.VISIBLE)
                                            toggleSegmentPanel(true);

                                        if(pendingPath != null && pendingPath.length()>0)
                                        {
                                            binding.lyricPanel.loadFile(pendingPath);
                                        }
                                    }
                                    @Override
                                    public final void onCancel()
                                    {}
                                });
                        lyricDialog.bindSecondaryActions(R.id.lyric_time_offset_in,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        // A tap (onConfirm) moves the offset by 100 ms and the
                                        // other action (onCancel) by 1000 ms. For example, 0
                                        // becomes -100, and then -1100 after the larger step.
                                        lyricOffset -= 100;
                                        TextView tvOffset = (TextView)lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(android.support.v4.media.a_2.h("").append(lyricOffset).append("ms").toString());
                                        // The waveform and segment are reloaded only while
                                        // lyricOffset2 is 1. Otherwise only the label changes.
                                        if(lyricOffset2 == 1)
                                        {
                                            binding.waveView.resetAndLoad(1, lyricOffset);
                                            refreshSegment();
                                        }
                                    }
                                    @Override
                                    public final void onCancel()
                                    {
                                        lyricOffset -= 1000;
                                        TextView tvOffset = (TextView)lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(android.support.v4.media.a_2.h("").append(lyricOffset).append("ms").toString());
                                        if(lyricOffset2 == 1)
                                        {
                                            binding.waveView.resetAndLoad(1, lyricOffset);
                                            refreshSegment();
                                        }
                                    }
                                });
                        lyricDialog.bindSecondaryActions(R.id.lyric_time_offset_out,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {
                                        lyricOffset += 100;
                                        TextView tvOffset = (TextView)lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(android.support.v4.media.a_2.h("").append(lyricOffset).append("ms").toString());
                                        if(lyricOffset2 == 1)
                                        {
                                            binding.waveView.resetAndLoad(1, lyricOffset);
                                            refreshSegment();
                                        }
                                        // Only the increasing buttons write the offset into the
                                        // per-file record, keyed by filePath. An offset of exactly
                                        // -1 is not written.
                                        if(lyricOffset != -1)
                                        {
                                            SettingsStore.LyricOffsetRecord offsetRecord =
                                                    new SettingsStore.LyricOffsetRecord();
                                            offsetRecord.offset = lyricOffset;
                                            settings.saveLyricRecord(filePath, offsetRecord);
                                        }
                                    }
                                    @Override
                                    public final void onCancel()
                                    {
                                        lyricOffset += 1000;
                                        TextView tvOffset = (TextView)lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(android.support.v4.media.a_2.h("").append(lyricOffset).append("ms").toString());
                                        if(lyricOffset2 == 1)
                                        {
                                            binding.waveView.resetAndLoad(1, lyricOffset);
                                            refreshSegment();
                                        }
                                        if(lyricOffset != -1)
                                        {
                                            SettingsStore.LyricOffsetRecord offsetRecord =
                                                    new SettingsStore.LyricOffsetRecord();
                                            offsetRecord.offset = lyricOffset;
                                            settings.saveLyricRecord(filePath, offsetRecord);
                                        }
                                    }
                                });
                        lyricDialog.bindSecondaryActions(R.id.lyric_time_offset_val,
                                new BaseDialog.DialogActionCallback()
                                {
                                    @Override
                                    public final void onConfirm()
                                    {}
                                    @Override
                                    public final void onCancel()
                                    {
                                        // Only the onCancel action on the value label resets the
                                        // offset to 0. onConfirm does nothing.
                                        lyricOffset = 0;
                                        TextView tvOffset = (TextView)lyricDialog.findViewById(R.id.lyric_time_offset_val);
                                        tvOffset.setText(android.support.v4.media.a_2.h("").append(lyricOffset).append("ms").toString());
                                        if(lyricOffset2 == 1)
                                        {
                                            binding.waveView.resetAndLoad(1, lyricOffset);
                                            refreshSegment();
                                        }
                                    }
                                });
                        // With an expired trial, the on-main, line, zoom and offset step buttons
                        // are disabled. The lyric toggle, default size, charset and offset reset
                        // stay usable.
                        if(expired && !expiredAlready)
                        {
                            TextView textView = (TextView) lyricDialog.findViewById(R.id.ToastContent);
                            textView.setText("字幕设置 (体验结束, 部分不可用, 请升级Pro版)");
                            lyricDialog.findViewById(R.id.switch_lyric_on_main).setEnabled(false);
                            lyricDialog.findViewById(R.id.switch_lyric_line1).setEnabled(false);
                            lyricDialog.findViewById(R.id.switch_lyric_line2).setEnabled(false);
                            lyricDialog.findViewById(R.id.lyric_zoom_out).setEnabled(false);
                            lyricDialog.findViewById(R.id.lyric_zoom_in).setEnabled(false);
                            lyricDialog.findViewById(R.id.lyric_time_offset_in).setEnabled(false);
                            lyricDialog.findViewById(R.id.lyric_time_offset_out).setEnabled(false);
                        }
                        lyricDialog.bindClickActions(R.id.btn_dlg_quit, new BaseDialog.DialogActionCallback()
                        {
                            @Override
                            public final void onConfirm()
                            {
                                lyricDialog.dismiss();
                            }
                            @Override
                            public final void onCancel()
                            {}
                        });
                        lyricDialog.showAtBottom();
                    }
                    else if(tag == "remote_ctl")
                    {
                        retDialog = new BaseDialog(getActivity(), R.layout.bt_remote_setting_dialog, 280, 240, false);
                        retDialog.bindClickActions(R.id.btn_dlg_quit, new BaseDialog.DialogActionCallback() {
                            @Override
                            public final void onConfirm()
                            {
                                retDialog.dismiss();
                            }
                            @Override
                            public final void onCancel()
                            {}});
                        // The onCancel action on the dialog text opens WordToSpeechActivity,
                        // passing the same expire flag.
                        retDialog.bindClickActions(R.id.ToastContent, new BaseDialog.DialogActionCallback() {
                            @Override
                            public final void onConfirm()
                            {}
                            @Override
                            public final void onCancel()
                            {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), WordToSpeechActivity.class);
                                intent.putExtra("intent_extra_expire", (expired && !expiredAlready ? 1 : 0));
                                startActivity(intent);
                            }});
                        Switch switchVolSpeed = (Switch)retDialog.findViewById(R.id.switch_volume_speed);
                        // The setting is read as an int with a default of 0. Only 1 checks the
                        // switch, and it is written back as "1" or "0".
                        long volSpeed = SettingsStore.getInstance().getInt("volume_or_speed", 0);
                        switchVolSpeed.setChecked(volSpeed == 1);
                        switchVolSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                settings.putString("volume_or_speed", isChecked ? "1" : "0");
                            }
                        });
                        // A long press reveals the test panel. Returning true consumes the press,
                        // so no click follows.
                        switchVolSpeed.setOnLongClickListener(new View.OnLongClickListener()
                        {
                            @Override
                            public final boolean onLongClick(View v)
                            {
                                binding.testPanel.setVisibility(View.VISIBLE);
                                return true;
                            }
                        });
                        retDialog.show();
                    }
                    else if(tag == "word2speech")
                    {
                        intent = new Intent();
                        intent.setClass(getContext(), WordToSpeechActivity.class);
                        intent.putExtra("intent_extra_expire", (expired && !expiredAlready ? 1 : 0));
                        startActivity(intent);
                    }
                    // Every tap closes the menu after its action, including taps that only open a
                    // dialog.
                    menu.dismiss();
                }
                @Override
                public final void onItemLongClick(int position)
                {
                    final MenuAdapter.MenuItem item = menu.getItem(position);
                    String tag = "";
                    if(item != null)
                    {
                        tag = item.tag;
                    }
                    // A long press on the mask item toggles the mask directly for video files,
                    // without opening the dialog.
                    if(tag == "hide_mask")  // 遮挡设置
                    {
                        if(AppUtil.isVideoFile(filePath))
                        {
                            int lastOn = binding.lyricMask.getVisibility();
                            binding.lyricMask.setVisibility((lastOn == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
                        }
                    }
                    else if(tag == "lyric_setting")
                    {
                        // A long press on the lyric item toggles all lyrics. Hiding clears both
                        // line bits to 0, and showing always restores 3. Any earlier choice of a
                        // single line is therefore lost.
                        lyricHidden = lyricHidden ? false : true;
                        if(lyricHidden) {
                            binding.lyricText.setVisibility(View.INVISIBLE);
                            lyricLineState = 0;
                        }
                        else lyricLineState = 3;
                        // The state is stored as its decimal text, so "3", "2", "1" or "0".
                        settings.putString("last_lyric_line_state",
                                android.support.v4.media.a_2.h("").append(lyricLineState).toString());
                        // The segment panel is refreshed only when it is visible and lyricView
                        // exists.
                        if (binding.segmentPanel.getVisibility() == View.VISIBLE && lyricView != null)
                            toggleSegmentPanel(true);
                    }
                    menu.dismiss();
                }
            };

            menu.setItems(items);
            // The height is 45.5 per item at a fixed width of 180. For example, six items give
            // 273.
            menu.setSize(180.0f, items.size() * 45.5f);
            menu.showAsDropDown(view);
        }
    }

    public static final class MainHandler extends Handler
    {
        public MainHandler()
        {
            // The handler is bound to the main looper, so handleMessage always runs on the UI
            // thread. It reads msg.what and takes no action on it.
            super(Looper.getMainLooper());
        }
        @Override
        public final void handleMessage(Message msg)
        {
            int what = msg.what;
        }
    }

}
