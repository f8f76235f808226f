package com.example.ffmpeg_test;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.dialog.RecordDialog;
import app.dialog.SegmentSettingPopup;
import app.dialog.WaveSettingPopup;
import databinding.HomeBinding;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.PartListAdapter;
import com.example.ffmpeg_test.Util.SettingsStore;
import java.util.Arrays;

import permission.PermissionCallback;
import permission.PermissionHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import text.Strings;

public class HomeFragment extends androidx.fragment.app.Fragment
{

    // Assigned in the class's static initializer.
    public static final int abSelectionState;

    public SegmentSettingPopup abBinding;
    public PlayerService.PlayerBinder playerServiceConnection;
    public PlayerConnection.Listener playerConnection;
    public PlayControlReceiver playControlReceiver;
    public HashMap<Integer, Integer> positionMap;
    public HomeBinding binding;
    public String filePath;
    public LyricAdapter lyricView;
    public String pendingPath;
    public WaveSettingPopup waveSettingPopup;
    public AudioPlayer player = null;
    public int sleepSpan = 0;
    public boolean abRepeatEnabled = false;
    public int repeatPosA = 0;
    public int repeatPosB = 0;
    public boolean repeatEnabled = false;
    public float playbackSpeed = 1.0f;
    public int segmentIndex = 0;
    public int lyricOffset2 = 0;
    public int playMode = 1;
    public int repeatSequent = 1;
    public int checkRepeatSpan = 1;
    public int playMode2 = 2;
    public SettingsStore settings = null;
    public int blinkState = 0;
    public int loopCount = 0;
    public ArrayList<String> history = new ArrayList<>();
    public int lyricIndex = 0;

    public final class RepeatInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.textRepeatInfo) {
                HomeFragment.updateProgressUi(HomeFragment.this);
            }
        }
    }

    public final class AbButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String src = "A";
            int vId = view.getId();
            if (vId == R.id.btn_A) {
                // -1 selects point A and 1 selects point B. The second argument of -1 is what AB
                // buttons pass as the position.
                setRepeatPos(-1, -1);
                src = "A";
            } else if (vId == R.id.btn_B) {
                setRepeatPos(1, -1);
                src = "B";
            }
            // src defaults to "A", so any other view id is logged as an A set.
            settings.logEvent("ab set " + src);
        }
    }

    public static final class MainHandler extends Handler {

        public MainHandler() {
            // Bound to the main looper so handled messages run on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            int what = message.what;
        }
    }

    public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            // Only user drags update the time label and timeline. Programmatic progress changes
            // are ignored here.
            if (seekBar.getId() == R.id.seekBar && z) {
                binding.currentTimeText.setText(AppUtil.formatTime(i, 1));
                binding.timeline.setCurrentTime(i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            int i = seekBar.getProgress();
            if (seekBar.getId() == R.id.seekBar) {
                // The seek itself happens once, on release, not on every drag step.
                player.seekToMillis(i);
            }
            if (HomeFragment.this.playMode2 == 1) {

                // Offset from the current segment to the segment that contains the new position;
                // zero means the seek stayed inside the current segment, so nothing moves.
                int findInsertIndex = binding.timeline.findInsertIndex(i) - segmentIndex;
                if (findInsertIndex != 0) {
                    // The same offset is passed for both step and jump, so the current segment
                    // lands where the seek ended.
                    HomeFragment.moveSegment(HomeFragment.this, findInsertIndex, findInsertIndex);
                }
            }
        }
    }

    public final class RecordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.logEvent("click_record", "");
            // Without the record permission, an explanation dialog is shown first. The system
            // request runs only after the user confirms.
            if (!PermissionHelper.hasPermissions(getActivity(), Arrays.asList(new String[]{"android.permission.RECORD_AUDIO"}))) {
                Toast.makeText(getActivity(), "录音需要您的录音权限", Toast.LENGTH_LONG).show();
                // The dialog size is 300 by 180, and the final true is passed through to
                // BaseDialog.
                BaseDialog userQuit = new BaseDialog(getActivity(), R.layout.vip_tip_toast, 30 * 10, 18 * 10, true);
                TextView msg = (TextView) userQuit.findViewById(R.id.ToastContent);
                if (msg != null) {
                    msg.setText("提示");
                }
                msg = (TextView) userQuit.findViewById(R.id.ToastContentSub);
                if (msg != null) {
                    msg.setText("录音需要您的录音权限");
                }
                msg = (TextView) userQuit.findViewById(R.id.toast_ok);
                if (msg != null) {
                    msg.setText("提升权限");
                }
                userQuit.bindClickActions(R.id.toast_ok, new BaseDialog.DialogActionCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm()
                    {   androidx.fragment.app.FragmentActivity context = getActivity();
                        PermissionHelper helper = new PermissionHelper(context);
                        helper.add("android.permission.RECORD_AUDIO");
                        helper.request(new PermissionCallback()
                        {
                            @Override
                            public void onGranted(boolean allGranted)
                            {
                                // The recording length passed in is the A–B span, B minus A.
                                RecordDialog recordDialog = new RecordDialog(HomeFragment.this.getActivity(), repeatPosB - repeatPosA);
                                recordDialog.show();
                            }
                            @Override
                            public void onDenied(List<String> denied, boolean permanentlyDenied)
                            {
                                if (permanentlyDenied)
                                {
                                    // 引导用户去设置页手动开启
                                    Toast.makeText(getContext(), "被永久拒绝授权，请手动授予录音权限", Toast.LENGTH_SHORT).show();
                                    PermissionHelper.openSettings(getContext(), denied);
                                }
                                else
                                {
                                    Toast.makeText(getContext(), "获取录音权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // This marks the dialog's confirm action as handled.
                        userQuit.actionHandled = true;
                    }
                });
                userQuit.bindClickActions(R.id.toast_quit, new QuitCallback(userQuit));
                userQuit.show();
            }
            else {
                RecordDialog recordDialog = new RecordDialog(HomeFragment.this.getActivity(), repeatPosB - repeatPosA);
                recordDialog.show();
            }
        }
    }

    public final class HideAbPanelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.switch_hide_ab_panel) {
                // A checked switch hides the whole A–B panel. An unchecked one shows either the
                // header alone (album mode) or the controls alone, and the other part is kept
                // INVISIBLE so the layout keeps its space.
                if (binding.hideAbSwitch.isChecked()) {
                    binding.abSubPanel.setVisibility(View.GONE);
                    binding.abControls.setVisibility(View.GONE);
                    binding.abHeader.setVisibility(View.GONE);
                } else {
                    if (isAlbumMode()) {
                        binding.abHeader.setVisibility(View.VISIBLE);
                        binding.abSubPanel.setVisibility(View.INVISIBLE);
                        binding.abControls.setVisibility(View.INVISIBLE);
                    } else {
                        binding.abSubPanel.setVisibility(View.VISIBLE);
                        binding.abControls.setVisibility(View.VISIBLE);
                        binding.abHeader.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    public final class PartMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_part_more) {
                // 初始化菜单项列表
                MenuPopup   popup = new MenuPopup(HomeFragment.this.getActivity(), null);
                ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new MenuAdapter.MenuItem("保存该段", "save", R.mipmap.icon_save));
                menuItems.add(new MenuAdapter.MenuItem("上一段", "prev", R.mipmap.ab_left));
                menuItems.add(new MenuAdapter.MenuItem("下一段", "next", R.mipmap.ab_right));
                menuItems.add(new MenuAdapter.MenuItem("段列表", "detail", R.mipmap.icon_list));
                popup.listener = new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemClick(int position)
                    {
                        MenuAdapter.MenuItem item = popup.getItem(position);
                        if (item != null) {
                            Analytics.logEvent("menu", "part_play_menu cmd: " + item.tag);
                        }
                        // The menu click is tracked before the VIP check, so blocked users still
                        // show up in analytics.
                        if (showVipTip())
                            return ;
                        
                        // Position 1 is "prev" and position 2 is "next", matching the order of
                        // menuItems above. Adding, removing or reordering entries means updating
                        // these indices too.
                        if (position == 2 || position == 1)
                        {
                            int dir = position == 2?1:-1;
                            // Looks up the saved part just before or after the current A–B range.
                            // A null result means there is none in that direction.
                            SettingsStore.RecentFileInfo info = settings.findNeighbor(filePath, repeatPosA, repeatPosB, dir);
                            if (info != null) {
                                // Each endpoint is set through setRepeatPos before seeking, so the
                                // playhead starts at the new A.
                                setRepeatPos(-1, info.start);
                                setRepeatPos(1, info.end);
                                player.seekTo(repeatPosA);
                            } else {
                                Toast.makeText(getContext(), "没有段", Toast.LENGTH_SHORT).show();
                            }
                        } else if (position == 0) {
                            boolean res = settings.addPart(filePath, repeatPosA, repeatPosB);
                            Toast.makeText(getContext(), res ? "加入成功" : "可能重复,加入失败",
                                    Toast.LENGTH_SHORT).show();
                        } else if ( position == 3) {
                            // The part-list dialog is 320 by 350.
                            Dialog partDlg = new BaseDialog(getActivity(), R.layout.part_seg_dlg, 32*10, 35*10, false);
                            RecyclerView rv = (RecyclerView) partDlg.findViewById(R.id.rv_part_list);
                            PartListAdapter adapter = new PartListAdapter(getContext(), filePath,1);
                            rv.setLayoutManager(new LinearLayoutManager(getContext()));
                            rv.setAdapter(adapter);
                            adapter.actionListener = new PartListAdapter.PartListActionListener() {
                                @Override
                                public void onItemClick(int position) {
                                    setRepeatPos(-1, adapter.getItem(position).start);
                                    setRepeatPos(1, adapter.getItem(position).end);
                                    player.seekTo(repeatPosA);

                                    adapter.setCurrent(position);
                                    adapter.notifyItemChanged(position);
                                }
                                @Override
                                public void onItemMoreClick(View v, int itemPosition) {
                                    MenuPopup popup = new MenuPopup(getActivity(), null);
                                    ArrayList<MenuAdapter.MenuItem> menuItems = new ArrayList<>();
                                    menuItems.add(new MenuAdapter.MenuItem("标注", "mark", 0));
                                    menuItems.add(new MenuAdapter.MenuItem("删除", "remove", 0));
                                    popup.setItems(menuItems);
                                    // This size is provisional and is overridden once the height
                                    // has been computed below.
                                    popup.setSize(80.0f, menuItems.size()*45.5f);
                                    popup.listener = new MenuPopup.MenuItemListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            MenuAdapter.MenuItem item = popup.getItem(position);
                                            String tag = "";
                                            if (item != null) {
                                                tag = item.tag;
                                            }
                                            // The tag is compared by reference, so a match relies
                                            // on item.tag being the same String instance as the
                                            // literal passed to MenuItem above, not merely equal
                                            // text.
                                            if (tag == "mark") {
                                                adapter.markItem(itemPosition);
                                            } else if (tag == "remove"){
                                                PartListAdapter.PartItem it = adapter.getItem(itemPosition);
                                                if (it != null) {
                                                    SettingsStore.RecentFileInfo  info = settings.removePart(filePath, it.start, it.end);
                                                    if (info != null) {
                                                        // Only when the removed part was the selected one
                                                        // does the A–B range jump to the part returned by
                                                        // removePart. A start+end of 0 means that part has
                                                        // no range to jump to.
                                                        if (it.selected == 1) {
                                                            if (info.start + info.end > 0) {
                                                                setRepeatPos(-1, info.start);
                                                                setRepeatPos(1, info.end);
                                                                player.seekTo(repeatPosA);
                                                            }
                                                        }
                                                        // The adapter row is removed only after the store
                                                        // confirms removal, keeping the list and the saved
                                                        // parts in step.
                                                        adapter.removeItem(itemPosition);
                                                    }
                                                    Toast.makeText(getContext(), info != null ? "移除成功" : "移除失败",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                // An unknown or missing tag leaves the popup open.
                                                return;
                                            }
                                            popup.dismiss();
                                        }

                                        @Override
                                        public void onItemLongClick(int position) {

                                        }
                                    };
                                    // The popup height is 40 per item, capped at 15 items, plus 10
                                    // padding. For example, 2 items give 90. This replaces the
                                    // size set above.
                                    int h = menuItems.size()*40;
                                    if (menuItems.size() > 15) {
                                        h = 15*40;
                                    }
                                    h += 10;
                                    popup.setSize(80.0f, h);
                                    // Rows from index 4 on are shown centred instead of as a
                                    // dropdown, presumably so the popup stays on screen. That is
                                    // only a guess, since nothing here proves it.
                                    if (itemPosition >= 4) {
                                        popup.showAtLocation(v,  Gravity.CENTER, 0, 0);
                                    } else {
                                        popup.showAsDropDown(v);
                                    }
                                }

                                @Override
                                public void onDataChanged() {

                                }
                            };

                            ArrayList<SettingsStore.RecentFileInfo> list = settings.getParts(filePath);
                            if (list != null && list.size() > 0)
                            {
                                int i = -1;
                                // The parts are reloaded before reading partsMap, so the selected
                                // index matches the stored state. A result of -1 means no part
                                // equals the current A–B range.
                                settings.load();
                                SettingsStore.PartSet partSet = settings.partsMap.get(filePath);
                                if (partSet != null) {
                                    i = partSet.indexOf(repeatPosA, repeatPosB);
                                }
                                for (int k=0; k < list.size(); k++)
                                {
                                    int sel = 0;
                                    if (k == i) sel = 1;

                                    // Each row carries its list index, start, end, a selection
                                    // flag (1 only for the current range) and its name.
                                    PartListAdapter.PartItem item = new PartListAdapter.PartItem(k, list.get(k).start, list.get(k).end, sel, list.get(k).name);
                                    adapter.addItem(item);
                                }
                                if (i >=0) {
                                    // When a part matches, the list is scrolled to it.
                                    rv.scrollToPosition(i);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            partDlg.show();
                        }

                        popup.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int position) {

                    }
                };
                popup.setItems(menuItems);
                popup.setSize(180.0f,menuItems.size()*45.5f);
                popup.showAsDropDown(view);
            }
        }
    }

    public final class SegmentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int vId = view.getId();
            if (vId == R.id.btn_prev_seg || vId == R.id.btn_next_seg) {
                // With repeatSequent above 1 a press jumps that many segments at once.
                // checkRepeatSpan of 0 forces single steps.
                int i = repeatSequent;
                if (checkRepeatSpan == 0)
                    i = 1;
                // The first argument is the direction (-1 or 1), and the second is the signed
                // number of segments to move.
                moveSegment(HomeFragment.this, vId == R.id.btn_prev_seg ? -1 : 1, vId == R.id.btn_prev_seg ? -i : i);
                settings.logEvent("seg_prev_next " + (vId == R.id.btn_prev_seg ? -1 : 1));
                updateLyric();
                Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), vId == R.id.btn_prev_seg ? R.anim.rotate_anim_once2 : R.anim.rotate_anim_once);
                if (loadAnimation != null) {
                    ((ImageView) view.findViewById(R.id.imgTextBt)).startAnimation(loadAnimation);
                }
            } else if (showVipTip()) {
                return;
            }
            if (vId == R.id.btn_seg_ALeft) {
                applySegmentRange(HomeFragment.this, -1, 0);
                settings.logEvent("move_dot a_left");
            } else if (vId == R.id.btn_seg_ARight) {
                applySegmentRange(HomeFragment.this, 1, 0);
                settings.logEvent("move_dot a_right");
            } else if (vId == R.id.btn_seg_BLeft) {
                applySegmentRange(HomeFragment.this, -2, 0);
                settings.logEvent("move_dot b_left");
            } else if (vId == R.id.btn_seg_BRight) {
                applySegmentRange(HomeFragment.this, 2, 0);
                settings.logEvent("move_dot b_right");
            } else if (vId == R.id.btn_insertDot) {
                int insertPos = player.getPosition();
                // When several segments repeat together, the cut goes into whichever segment holds
                // the playhead. Otherwise it always splits the current segment.
                int insertDotIndex2 = HomeFragment.this.repeatSequent > 1 ? HomeFragment.this.binding.timeline.findInsertIndex(insertPos) : HomeFragment.this.segmentIndex;
                if (HomeFragment.this.binding.timeline.splitSegment(insertDotIndex2, insertPos)) {
                    // After a successful split the play mode is reset to 1 before the segment is
                    // refreshed.
                    HomeFragment.this.playMode = 1;
                    HomeFragment.this.refreshSegment();

                    Toast.makeText(getContext(), "分割成功", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getContext(), Strings.values[12], Toast.LENGTH_SHORT).show();
                settings.logEvent("seg cut");
            } else if (vId == R.id.btn_addDot) {
                int insertPos = player.getPosition();
                String str;
                if (binding.timeline.addSegment(insertPos)) {
                    HomeFragment.this.refreshSegment();
                    str = Strings.values[15];
                } else {
                    str = Strings.values[16];
                }
                Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                settings.logEvent("seg add");
            } else if (vId == R.id.btn_mark_seg) {
                HomeFragment.selectSegment(HomeFragment.this);
                settings.logEvent("seg mark");
            }
            // Every branch ends with a timeline redraw, including clicks that changed nothing.
            HomeFragment.this.binding.timeline.postInvalidate();
        }
    }

    public final class ZoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_zoom_in) {
                // 0.2 is not exact in float, so repeated steps drift, and the clamps at 3 and 0.2
                // catch that drift at the ends. When a clamp applies, the method returns before
                // the timeline is rescaled, so the pixel scale only updates on a step that stays
                // in range.
                playbackSpeed += 0.2f;
                if (playbackSpeed > 3) {
                    playbackSpeed = 3;
                    return;
                }
            } else if (id == R.id.btn_zoom_out) {
                playbackSpeed -= 0.2f;
                if (playbackSpeed < 0.2) {
                    playbackSpeed = 0.2f;
                    return;
                }
            }
            // The pixel scale is the base scale times the factor. For example, a base of 100 at
            // 1.4 gives 140, and the cast to long truncates any fraction.
            binding.timeline.setPxTime((long) (binding.timeline.getBasePxTime() * playbackSpeed));
            binding.timeline.postInvalidate();
        }
    }
}
