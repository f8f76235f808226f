package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BaseDialog;
import com.example.ffmpeg_test.LyricAdapter;
import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.LyricsParser;
import com.example.ffmpeg_test.Util.SettingsStore;

/**
 * Opens the lyric settings dialog.
 */
public final class LyricSettingClickListener implements View.OnClickListener {
    public final MainLandActivity activity;

    public LyricSettingClickListener(MainLandActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        final BaseDialog dialog = new BaseDialog(this.activity, R.layout.lyric_setting_dialog, 320, 350, false);

        final Switch switchLyric = dialog.findViewById(R.id.switch_lyric);
        // The master switch shows the opposite of lyricDisabled.
        switchLyric.setChecked(!this.activity.lyricDisabled);

        View lyricOnMain = dialog.findViewById(R.id.switch_lyric_on_main);
        lyricOnMain.setVisibility(View.GONE);

        final Switch line1Switch = dialog.findViewById(R.id.switch_lyric_line1);
        final Switch line2Switch = dialog.findViewById(R.id.switch_lyric_line2);

        byte s = this.activity.lyricLineState;
        line1Switch.setChecked((s & 0x2) == 2);
        line2Switch.setChecked((s & 0x1) == 1);
        // While lyrics are off, the per-line switches are hidden, matching what the master
        // switch's off branch does below.
        if(this.activity.lyricDisabled) {
            line1Switch.setVisibility(View.GONE);
            line2Switch.setVisibility(View.GONE);
        }

        // The time offset controls are hidden every time the dialog opens; the expired branch
        // below still disables the two offset buttons.
        View timeOffsetElement = dialog.findViewById(R.id.tv_lyric_time_offset);
        View timeOffsetVal = dialog.findViewById(R.id.lyric_time_offset_val);
        View timeOffsetIn = dialog.findViewById(R.id.lyric_time_offset_in);
        View timeOffsetOut = dialog.findViewById(R.id.lyric_time_offset_out);
        timeOffsetElement.setVisibility(View.GONE);
        timeOffsetVal.setVisibility(View.GONE);
        timeOffsetIn.setVisibility(View.GONE);
        timeOffsetOut.setVisibility(View.GONE);

        if(this.activity.expired) {
            TextView text = dialog.findViewById(R.id.ToastContent);
            text.setText("字幕设置 (体验结束, 部分不可用, 请升级Pro版)");
            dialog.findViewById(R.id.switch_lyric_on_main).setEnabled(false);
            dialog.findViewById(R.id.switch_lyric_line1).setEnabled(false);
            dialog.findViewById(R.id.switch_lyric_line2).setEnabled(false);
            dialog.findViewById(R.id.lyric_zoom_out).setEnabled(false);
            dialog.findViewById(R.id.lyric_zoom_in).setEnabled(false);

            dialog.findViewById(R.id.lyric_time_offset_in).setEnabled(false);
            dialog.findViewById(R.id.lyric_time_offset_out).setEnabled(false);
        }

        // Master switch. It only shows a toast unless lyricExist is exactly 1.
        dialog.bindSecondaryActions(R.id.switch_lyric, new BaseDialog.DialogActionCallback() {
            @Override// app.dialog.BaseDialog.DialogActionCallback
            public final void onConfirm() {
                MainLandActivity a = LyricSettingClickListener.this.activity;
                if(a.lyricExist != 1) {
                    Toast.makeText(a, "没有字幕文件", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The XOR flips lyricDisabled, and isOpen takes its new value. So the first branch
                // runs when lyrics have just been turned off, and the else branch when they are
                // turned back on.
                boolean isOpen = (a.lyricDisabled ^= true);
                if(isOpen) {
                    a.lyricStripView.setVisibility(View.INVISIBLE);

                    a.lyricLineState = (byte)0x00;
                    line1Switch.setVisibility(View.GONE);
                    line2Switch.setVisibility(View.GONE);

                    if(line1Switch.isChecked() && !line2Switch.isChecked()) {
                        a.pendingState = (byte)0x01;
                    }
                    if(!line1Switch.isChecked() && line2Switch.isChecked()) {
                        a.pendingState = (byte)0x02;
                    }
                    if(line1Switch.isChecked() && line2Switch.isChecked()) {
                        a.pendingState = (byte)0x00;
                    }
                }
                else {
                    int p = a.pendingState;
                    if(p == 0) {
                        a.lyricLineState = 3;
                        line1Switch.setVisibility(View.VISIBLE);
                        line2Switch.setVisibility(View.VISIBLE);
                        line1Switch.setChecked(true);
                        line2Switch.setChecked(true);
                    }
                    else if(p == 1) {
                        a.lyricLineState = (byte)0x2;
                        line1Switch.setVisibility(View.VISIBLE);
                        line2Switch.setVisibility(View.VISIBLE);
                        line1Switch.setChecked(true);
                        line2Switch.setChecked(false);
                    }
                    else if(p == 2) {
                        a.lyricLineState = (byte)0x1;
                        line1Switch.setVisibility(View.VISIBLE);
                        line2Switch.setVisibility(View.VISIBLE);
                        line1Switch.setChecked(false);
                        line2Switch.setChecked(true);
                    }
                }
                // The reload runs on both paths, so the strip follows the new state.
                a.loadLyrics();
            }

            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onCancel() {
            }
        });

        dialog.bindSecondaryActions(R.id.switch_lyric_line1, new BaseDialog.DialogActionCallback() {
            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onConfirm() {
                MainLandActivity activity = LyricSettingClickListener.this.activity;
                if(line1Switch.isChecked()) {
                    activity.lyricLineState |= 2;
                }
                else {
                    activity.lyricLineState &= 0xFD;
                }
                if(activity.lyricLineState == 0) {
                    switchLyric.performClick();
                    activity.pendingState = (byte)0x01;
                }
                activity.loadLyrics();
            }

            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onCancel() {
            }
        });

        dialog.bindSecondaryActions(R.id.switch_lyric_line2, new BaseDialog.DialogActionCallback() {
            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onConfirm() {
                MainLandActivity activity = LyricSettingClickListener.this.activity;
                if(line2Switch.isChecked()) {
                    activity.lyricLineState |= 1;
                }
                else {
                    activity.lyricLineState &= 0xFE;
                }
                if(activity.lyricLineState == 0) {
                    switchLyric.performClick();
                    activity.pendingState = 0x02;
                }
                activity.loadLyrics();
            }

            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onCancel() {
            }
        });

        dialog.bindSecondaryActions(R.id.lyric_zoom_out, new BaseDialog.DialogActionCallback() {
            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onConfirm() {
                // getTextSize returns pixels, so the size is converted to sp before stepping, and
                // setTextSize takes sp. Example: if pxToSp gives 15, the strip becomes 16 sp and
                // "16" is saved.
                float val = LyricSettingClickListener.this.activity.lyricStripView.getTextSize();
                int s = AppUtil.pxToSp(LyricSettingClickListener.this.activity, val);
                LyricSettingClickListener.this.activity.lyricStripView.setTextSize(s + 1);
                SettingsStore.getInstance().putString("last_lyric_text_size", "" + (s + 1));
                LyricAdapter a = LyricSettingClickListener.this.activity.lyricAdapter;
                if(a != null) {
                    // The adapter is given +1 here, -1 by the next button and 0 by the reset
                    // button; a missing adapter is skipped.
                    a.applyTextSize(1);
                }
            }

            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onCancel() {
            }
        });

        dialog.bindSecondaryActions(R.id.lyric_zoom_in, new BaseDialog.DialogActionCallback() {
            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onConfirm() {
                float val = LyricSettingClickListener.this.activity.lyricStripView.getTextSize();
                int s = AppUtil.pxToSp(LyricSettingClickListener.this.activity, val);
                // This button lowers the size by 1 sp, mirroring lyric_zoom_out, and saves the new
                // value.
                LyricSettingClickListener.this.activity.lyricStripView.setTextSize(s - 1);
                SettingsStore.getInstance().putString("last_lyric_text_size", "" + (s - 1));
                LyricAdapter a = LyricSettingClickListener.this.activity.lyricAdapter;
                if(a != null) {
                    a.applyTextSize(-1);
                }
            }

            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onCancel() {
            }
        });

        dialog.bindSecondaryActions(R.id.lyric_zoom_default, new BaseDialog.DialogActionCallback() {
            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onConfirm() {
                // Reset sets 15 sp on the strip and saves "15" as the stored size.
                LyricSettingClickListener.this.activity.lyricStripView.setTextSize(15.0f);
                SettingsStore.getInstance().putString("last_lyric_text_size", "15");
                LyricAdapter a = LyricSettingClickListener.this.activity.lyricAdapter;
                if(a != null) {
                    a.applyTextSize(0);
                }
            }

            @Override // app.dialog.BaseDialog.DialogActionCallback
            public final void onCancel() {
            }
        });

        dialog.bindSecondaryActions(R.id.btn_lyric_charset, new BaseDialog.DialogActionCallback() {
            @Override
            public final void onConfirm() {
                SettingsStore s = SettingsStore.getInstance();
                // A missing or empty setting counts as utf-8, so the first press switches to gbk.
                String charset = s.getString("last_lyric_charset");
                if(charset == null || charset.length() == 0) {
                    charset = "utf-8";
                }
                // compareTo gives an exact, case-sensitive match, so any stored value other than
                // "utf-8" switches to utf-8.
                if(charset.compareTo("utf-8") == 0) {
                    Toast.makeText(LyricSettingClickListener.this.activity, "切换为GBK编码集", Toast.LENGTH_SHORT).show();
                    charset = "gbk";
                }
                else {
                    Toast.makeText(LyricSettingClickListener.this.activity, "切换为utf-8编码集", Toast.LENGTH_SHORT).show();
                    charset = "utf-8";
                }
                SettingsStore.getInstance().putString("last_lyric_charset", charset);
                // The new charset is saved first. Then the activity reloads, ActionLyricCodeChange
                // is broadcast, and the parser for filePath reloads its lyrics from its path.
                LyricSettingClickListener.this.activity.loadLyrics();

                Intent intent = new Intent("ActionLyricCodeChange");
                LyricSettingClickListener.this.activity.sendBroadcast(intent);

                LyricsParser parser = LyricsParser.getInstance(LyricSettingClickListener.this.activity.filePath);
                parser.lyrics = LyricsParser.loadLyrics(parser.path);
            }

            @Override
            public final void onCancel() {
            }
        });

        // Quit goes through LyricDialogQuitListener, which only sets the dialog's dismissed flag.
        dialog.bindClickActions(R.id.btn_dlg_quit, new LyricDialogQuitListener(dialog));
        dialog.showAtBottom();
    }
}
