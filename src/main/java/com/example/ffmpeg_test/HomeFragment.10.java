package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import app.cache.TipToast;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.SettingsStore;
import databinding.HomeBinding;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.dialog.SegmentSettingPopup;
import app.dialog.WaveSettingPopup;
import java.util.ArrayList;
import java.util.LinkedList;
import app.listener.TimelineView;
import per.goweii.actionbarex.ActionBarEx;
import text.Strings;

public class HomeFragment extends Fragment {

    public static final int INIT_STATE;
    public SegmentSettingPopup abBinding;
    public PlayControlReceiver playControlReceiver;
    public String albumName;
    public HomeBinding binding;
    public ConstraintLayout rootLayout;
    public String filePath;
    public PlaybackHelper playbackHelper;
    public String currentTitle;
    public WaveSettingPopup audioEngine;
    public AudioPlayer player = null;
    public int duration = 0;
    public int seekStepMs = 5000;
    public int repeatPosA = 0;
    public int repeatPosB = 0;
    public boolean abLoopEnabled = true;
    public boolean repeatEnabled = false;
    public int segmentIndex = 0;
    public int blinkState = 0;
    public int stepCount = 10;
    public int playMode2 = 2;
    public SettingsStore settings = null;
    public int loopCount = 0;
    public LinkedList<String> albumList = null;
    public int albumPlayMode = 0;
    public byte lyricLineState = 3;
    public boolean lyricHidden = false;
    public boolean albumChanged = false;
    public int markIndex = 0;
    public int lyricOffset = 0;
    public int lyricOffset2 = 0;
    public int tickCount = 0;

    public interface HomeFragmentTag {
    }

    /**
     * Steps playbackSpeed by 0.2 per click, clamped to 0.2..3. At a clamp the method returns
     * before rescaling, so the timeline keeps its previous scale that click.
     */
    public final class ZoomClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int id = v.getId();

            if (id == R.id.btn_zoom_in) {
                // The increment is applied before the check, so a value that overshoots is pulled
                // back to exactly 3 rather than left above it.
                if ((playbackSpeed += 0.2f) > 3) {
                    playbackSpeed = 3;
                    return;
                }
            } else if (id == R.id.btn_zoom_out) {
                if ((playbackSpeed -= 0.2f) < 0.2) {
                    playbackSpeed = 0.2f;
                    return;
                }
            }

            TimelineView timeline = binding.waveView;
            // The pixel-per-time value is always derived from the base value times the factor, not
            // from the current value, so repeated clicks do not compound. For example, a base of
            // 100 at factor 1.4 gives 140.
            timeline.setPxTime((long) ((float) timeline.getBasePxTime() * playbackSpeed));
            binding.waveView.postInvalidate();
        }
    }

    public final class SettingsClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int id = v.getId();

            if (id == R.id.btn_setting_wave) {
                // The wave popup and its listeners are built once and reused on later clicks; only
                // size and show run every time.
                if (audioEngine == null) {
                    HomeFragment.this.audioEngine = new WaveSettingPopup(getActivity());
                    ZoomClickListener mListener = new ZoomClickListener();

                    View dlgView = HomeFragment.this.audioEngine.contentView;
                    View btnZoomIn = dlgView.findViewById(R.id.btn_zoom_in);
                    View btnZoomOut = dlgView.findViewById(R.id.btn_zoom_out);
                    btnZoomIn.setOnClickListener(mListener);
                    btnZoomOut.setOnClickListener(mListener);

                    HomeFragment.this.audioEngine.bindWaveButtons(new WaveSettingPopup.WaveActionListener() {
                        @Override
                        public void onWaveSelected(int index) {
                            // Index 0 selects scaled levels; any other index turns them off.
                            HomeFragment.this.binding.waveView.setUseScaledLevels(index == 0);
                        }
                    });

                }

                audioEngine.setSize(-1, 320);
                audioEngine.showDimmed();

            } else if (id == R.id.btn_lyric_expand) {
                Intent intent = new Intent();
                intent.setClass(getContext(), LyricModeActivity.class);

                intent.putExtra("file_path", filePath);
                intent.putExtra("extra_play_segment_index", segmentIndex);
                // With repeat on, the lyric screen starts at the A position instead of the live
                // player position.
                int position = HomeFragment.this.repeatEnabled ?
                        HomeFragment.this.repeatPosA : player.getPosition();
                intent.putExtra("extra_play_segment_a_time", position);

                // Play state is passed as 1 when playing and 2 otherwise.
                intent.putExtra("play_state", HomeFragment.this.player.isPlaying() ? 1 : 2);
                intent.putExtra("lyric_line_state", lyricLineState);

                startActivity(intent);

            }
        }
    }

    public final class PlayControlClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int id = view.getId();

            if (id == R.id.btn_play || id == R.id.btn_pause) {
                // Nothing is loaded yet, so every play/pause branch below would act on no file;
                // bail out with a message.
                if (filePath == null) {
                    Toast.makeText(getContext(), "请先加载一个文件", 1).show();
                    return;
                }

                // A pause-button press on a ready player resumes in place: the delay is cleared
                // and state set to 3 directly, skipping startPlayback so the position is kept.
                if (id == R.id.btn_pause && player.isReady()) {
                    // resume the paused player directly
                    player.stopDelay = 0L;
                    player.mediaPlayer.start();
                    player.state = 3;
                } else {
                    if (!player.isPlaying()) {
                        startPlayback(0);
                    } else {
                        pausePlayback();
                    }

                }
            } else if (id == R.id.btn_seekBack || id == R.id.btn_seekBack2) {
                // Back jumps to the segment start only when the saved setting is 1 (the default)
                // and playMode2 is 1; otherwise it steps back by seekStepMs.
                if (settings.getInt("last_check_seek_back", 1) == 1 && playMode2 == 1) {
                    seekTo(HomeFragment.this.repeatPosA);
                    TipToast.make(getActivity(), binding.tipView).show("后退到段开始处", 2000);

                } else {
                    HomeFragment.seekBy(HomeFragment.this, -HomeFragment.this.seekStepMs);

                    // Integer division truncates, so a 5000 ms step shows as 5 seconds and a 2500
                    // ms step would show as 2.
                    String msg = "后退" + seekStepMs / 1000 + "秒";
                    TipToast.make(getActivity(), binding.tipView).show(msg, 2000);
                }

                settings.logEvent("seek time back");
                // Lyric and progress are refreshed after the seek so the display matches the new
                // position.
                updateLyric();
                HomeFragment.updateProgressUi(HomeFragment.this);

            } else if (id == R.id.btn_seekForward || id == R.id.btn_seekForward2) {
                HomeFragment.seekBy(HomeFragment.this, HomeFragment.this.seekStepMs);

                String msg = "快进" + seekStepMs / 1000 + "秒";
                TipToast.make(getActivity(), binding.tipView).show(msg, 2000);

                settings.logEvent("seek time forward");
                updateLyric();
                HomeFragment.updateProgressUi(HomeFragment.this);

            } else if (id == R.id.btn_show_album) {
                MenuPopup menu = new MenuPopup(getActivity(), null);

                ArrayList<MenuAdapter.MenuItem> items = new ArrayList<MenuAdapter.MenuItem>();
                items.add(new MenuAdapter.MenuItem("详情 [" + albumName + "]", "detail", 0));
                items.add(new MenuAdapter.MenuItem("上一首", "prev", 0));
                items.add(new MenuAdapter.MenuItem("下一首", "next", 0));
                items.add(new MenuAdapter.MenuItem("播放设置", "play_setting", 0));

                // Menu indices match the order items were added above: 0 detail, 1 prev, 2 next, 3
                // play setting. Reordering the list requires reordering these branches.
                menu.itemListener = new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemClick(int index) {
                        MenuAdapter.MenuItem item = menu.getItem(index);
                        if(item != null) {
                            Analytics.logEvent("menu", "album_menu cmd: " + item.tag);
                        }

                        if (index == 0) {
                            // Detail needs a non-empty album list; a null or empty list only shows
                            // a toast.
                            if (albumList == null || albumList.size() <= 0) {
                                Toast.makeText(HomeFragment.this.getContext(), "打开合集失败", Toast.LENGTH_SHORT).show();

                            } else  {
                                Intent intent = new Intent();
                                intent.putExtra("AlbumName", albumName);
                                intent.setClass(HomeFragment.this.getContext(), AlbumDetailActivity.class);
                                startActivity(intent);
                            }

                        } else if (index == 1) {
                            HomeFragment.playPrevAlbum(HomeFragment.this);

                        } else if (index == 2) {
                            playNextAlbum(true);

                        } else if (index == 3) {
                            final BaseDialog dlg = new BaseDialog(getActivity(),
                                    R.layout.album_play_setting_dialog, 300, 240, true);

                            SeekBarWithText mRepeatedCntSeek = (SeekBarWithText) dlg.findViewById(R.id.seekBarAlbumRepeatCnt);
                            TextView repeatNumLabel = (TextView) dlg.findViewById(R.id.tv_repeat_num);
                            TextView repeatValLabel = (TextView) dlg.findViewById(R.id.tv_repeat_val);
                            // Looked up from the action bar so the play-cycle caption there tracks
                            // changes made in this dialog.
                            TextView playCycleInfo = (TextView) ((ActionBarEx) rootLayout.findViewById(R.id.main_abc)).findViewById(R.id.playCycleInfo);

                            mRepeatedCntSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    repeatValLabel.setText("" + seekBar.getProgress());
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    int progress = seekBar.getProgress();
                                    repeatValLabel.setText("" + progress);
                                    // The repeat count is persisted only when the drag ends, while
                                    // the label updates on every change.
                                    settings.putString("album_repeat_cnt", "" + progress);

                                    String info = String.format("顺序播放[%d]", progress);
                                    playCycleInfo.setText(info);
                                }

                            });

                            // Read once when the dialog opens; switching back to sequential mode
                            // later shows this value, not a count dragged since.
                            int repeatCnt = settings.getInt("album_repeat_cnt", 1);
                            Switch switchPlayMode = (Switch) dlg.findViewById(R.id.switchPlayMode);
                            Switch ignoreMarkSwitch = (Switch) dlg.findViewById(R.id.switchOrderIgnoreMark);

                            switchPlayMode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checked means single-track loop (mode 0); unchecked means
                                    // sequential (mode 1) with the repeat count controls shown.
                                    if (switchPlayMode.isChecked()) {
                                        switchPlayMode.setText("单曲循环");
                                        repeatNumLabel.setVisibility(View.GONE);
                                        repeatValLabel.setVisibility(View.GONE);
                                        mRepeatedCntSeek.setVisibility(View.GONE);
                                        ignoreMarkSwitch.setVisibility(View.GONE);

                                        albumPlayMode = 0;
                                        settings.putString("last_play_album_mode", "0");
                                        playCycleInfo.setText("单曲循环");
                                    } else {
                                        switchPlayMode.setText("顺序播放");
                                        repeatNumLabel.setVisibility(View.VISIBLE);
                                        repeatValLabel.setVisibility(View.VISIBLE);
                                        mRepeatedCntSeek.setVisibility(View.VISIBLE);
                                        ignoreMarkSwitch.setVisibility(View.VISIBLE);

                                        albumPlayMode = 1;
                                        settings.putString("last_play_album_mode", "1");

                                        mRepeatedCntSeek.setProgress(repeatCnt);
                                        repeatValLabel.setText("" + repeatCnt);
                                        String info = String.format("顺序播放[%d]", repeatCnt);
                                        playCycleInfo.setText(info);

                                    }

                                }

                            });

                            ignoreMarkSwitch.setChecked(settings.getInt("last_album_order_ign_mark", 0) == 1);
                            ignoreMarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    settings.putString("last_album_order_ign_mark", isChecked ? "1" : "0");
                                }

                            });

                            // Initial control state mirrors albumPlayMode; only modes 0 and 1 set
                            // the switch, so any other value leaves the layout defaults.
                            if (albumPlayMode == 0) {
                                repeatNumLabel.setVisibility(View.GONE);
                                repeatValLabel.setVisibility(View.GONE);
                                mRepeatedCntSeek.setVisibility(View.GONE);
                                ignoreMarkSwitch.setVisibility(View.GONE);
                                switchPlayMode.setChecked(true);
                                switchPlayMode.setText("单曲循环");
                            }

                            if (albumPlayMode == 1) {
                                mRepeatedCntSeek.setProgress(repeatCnt);
                                repeatValLabel.setText("" + repeatCnt);
                                switchPlayMode.setChecked(false);
                                switchPlayMode.setText("顺序播放");
                            }

                            dlg.bindClickActions(R.id.btn_dlg_quit, new DialogDismissListener(dlg));
                            dlg.show();
                        }

                        // The menu is dismissed after any item, including when an item shows its
                        // own dialog.
                        menu.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int index) {
                        menu.dismiss();
                    }
                };

                menu.setItems(items);
                // Height scales with the item count at 45.5 per row.
                menu.setSize(160, items.size() * 45.5f);
                menu.showAsDropDown(view);
            }
        }
    }

    public final class AbButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int id = v.getId();
            String act = "A";

            if (id == R.id.btn_A) {
                act = "A";
                // A -1 first argument targets point A and a 1 targets point B; a -1 second
                // argument is passed here instead of an explicit position.
                HomeFragment.this.setRepeatPos(-1, -1);

            } else if (id == R.id.btn_B) {
                act = "B";
                HomeFragment.this.setRepeatPos(1, -1);
            }

            settings.logEvent("ab set " + act);
        }
    }

    public final class AbLoopClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if(showVipTip()) {
                return;
            }

            int id = v.getId();
            settings.logEvent("ab just");

            if (id == R.id.btn_blink_play) {
                initSeekRange(HomeFragment.this);
                return;

            } else {
                // Nudge buttons do nothing while A-B looping is off.
                if (!abLoopEnabled) {
                    return;
                }

                // A stored step of zero or less falls back to 200.
                int abStep = settings.getInt("ab_step", 0);
                if (abStep <= 0) {
                    abStep = 200;
                }

                if (id == R.id.btn_ALeft) {
                    // Each nudge is rejected rather than clamped when it would break 0 <= A <= B
                    // <= duration. For example, A=150 with step 200 leaves A unchanged.
                    if (HomeFragment.this.repeatPosA - abStep >= 0) {
                        HomeFragment.this.setRepeatPos(-1, HomeFragment.this.repeatPosA - abStep);
                    } else {
                        return;
                    }

                } else if (id == R.id.btn_ARight) {
                    if (HomeFragment.this.repeatPosA + abStep <= HomeFragment.this.repeatPosB) {
                        HomeFragment.this.setRepeatPos(-1, HomeFragment.this.repeatPosA + abStep);
                    } else {
                        return;
                    }

                } else if (id == R.id.btn_BLeft) {
                    if (HomeFragment.this.repeatPosB - abStep >= HomeFragment.this.repeatPosA) {
                        HomeFragment.this.setRepeatPos(1, HomeFragment.this.repeatPosB - abStep);
                    } else {
                        return;
                    }

                } else if (id == R.id.btn_BRight) {
                    if (HomeFragment.this.repeatPosB + abStep <= HomeFragment.this.duration) {
                        HomeFragment.this.setRepeatPos(1, HomeFragment.this.repeatPosB + abStep);
                    } else {
                        return;
                    }
                }
            }

            // Redraw only after a successful nudge or A/B set; rejected nudges return early.
            binding.waveView.postInvalidate();
        }
    }

    public final class RepeatInfoClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (v.getId() == R.id.textRepeatInfo) {
                HomeFragment.updateProgressUi(HomeFragment.this);
            }
        }
    }

    public final class SegMenuClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // The segment popup is created lazily once and reused.
            if (abBinding == null) {
                abBinding = new SegmentSettingPopup(getActivity(), new SegmentSettingPopup.SegmentActionListener() {
                    @Override
                    public void onSegmentClick(SegmentSettingPopup.SegmentAction action) {
                        Analytics.logEvent("menu", "more_seg_menu pos: " + action);
                        if(showVipTip()) {
                            return;
                        }

                        if (action == SegmentSettingPopup.SegmentAction.Expand) {
                            // Expand applies range offsets -1 then +2 on a click; a long click
                            // applies +1 then -2. The order is kept as written.
                            applySegmentRange(HomeFragment.this, 0 - 1, 0);
                            applySegmentRange(HomeFragment.this, 0 + 2, 0);

                        } else if (action == SegmentSettingPopup.SegmentAction.Leave) {
                            abBinding.dismiss();

                        } else if (action == SegmentSettingPopup.SegmentAction.CancelRemove) {
                            boolean bFlag = true;
                            WaveView waveView = binding.waveView;

                            // Undo restores only a segment of type 3, reinserting it at its old
                            // index. Marker indices are converted back to times by multiplying by
                            // unitMs. Marker 0 marks the start and 1 the end.
                            if (waveView.lastRemoved == null) {
                                bFlag = false;
                            } else {
                                // puts the last removed segment and its markers back
                                if (waveView.lastRemoved.type == 3) {
                                    waveView.segments.add(waveView.lastRemoved.index, new WaveView.Segment(
                                            waveView.lastRemoved.startIndex * waveView.unitMs,
                                            waveView.lastRemoved.endIndex * waveView.unitMs));

                                    waveView.markers.put(waveView.lastRemoved.startIndex, 0);
                                    waveView.markers.put(waveView.lastRemoved.endIndex, 1);
                                }

                                // The restored state is saved and lastRemoved cleared, so only one
                                // level of undo exists.
                                waveView.saveInfo();
                                waveView.lastRemoved = null;
                            }

                            if (bFlag) {
                                // After a restore, playback moves to the start of the refreshed
                                // current segment.
                                WaveView.Segment segment = refreshSegment();
                                player.seekTo(segment.startTime);
                                Toast.makeText(getContext(), Strings.values[20], 0).show();

                            } else {
                                Toast.makeText(getContext(), Strings.values[21], 0).show();
                            }

                            abBinding.dismiss();
                        }

                        binding.waveView.postInvalidate();
                    }

                    @Override
                    public void onSegmentLongClick(SegmentSettingPopup.SegmentAction action) {
                        if(showVipTip()) {
                            return;
                        }

                        if (action == SegmentSettingPopup.SegmentAction.Expand) {
                            applySegmentRange(HomeFragment.this, 0 + 1, 0);
                            applySegmentRange(HomeFragment.this, 0 - 2, 0);

                        } else if (action == SegmentSettingPopup.SegmentAction.ResetSeg) {
                            // lyricOffset is passed only when lyricOffset2 is 1, and 0 otherwise.
                            int offset = lyricOffset2 == 1 ? lyricOffset : 0;

                            binding.waveView.resetAndLoad(lyricOffset2, offset);
                            // After reset, the segment index returns to the first segment before
                            // refreshing.
                            HomeFragment.this.segmentIndex = 0;
                            HomeFragment.this.refreshSegment();

                            Toast.makeText(getContext(), Strings.values[19], 0).show();
                            abBinding.dismiss();
                        }

                        binding.waveView.postInvalidate();
                    }
                });
            }

            abBinding.setSize(200, abBinding.items.size() * 45.5f);
            abBinding.showAsDropDown(v);
        }
    }

    /**
     * Bound to the main looper so messages run on the UI thread; handleMessage reads what but
     * takes no action.
     */
    public static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
        }
    }
}
