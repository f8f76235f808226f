package com.example.ffmpeg_test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.example.ffmpeg_test.LyricAdapter;
import app.cache.TipToast;
import databinding.HomeBinding;
import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import text.Strings;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

public class HomeFragment extends Fragment{
	
    public interface HomeFragmentTag{}
    
	public HomeBinding binding;
	public static final int placeholder = 0;
	public String filePath;
	public String pendingPath;
	public String albumName;

	public PlayerController player = null;
	public int duration = 0;
	public int repeatPosA = 0; //最近一次设定A点时间点,用于AB快捷调整
	public int repeatPosB = 0;

	public PlayerService.PlayerBinder playerServiceConnection;
	public RepeatService.RepeatBinder repeatServiceConnection;

	public LyricAdapter lyricView;
	public RepeatConnection repeatConnection;
	public PlayControlReceiver playControlReceiver;
	public SettingChangeReceiver batteryReceiver;
	public SegmentSettingPopup abBinding;
	public TextView titleView;

	public boolean albumMode = false;
	public int segmentIndex = 0;   // 波形 segment 下标
	public int segmentIndex2 = 0; // 列表 segment 下标

	public int playMode = 1;
	public int defaultRepeat = 3;
	public int repeatCount = 3;
	public int seekStepSeconds = 10;
	public int repeatSequent = 1;
	public int playMode2 = 2;
	public LinkedList<String> albumList = null;
	public int albumIndex = 0;
	public int albumPlayMode = 0;
	public boolean lyricHidden = false;
	public int blinkState = 0;
	public LinkedList<SettingsStore.AlbumEntry> segmentList;

	public int lyricOffset = 0;
	public int lyricOffset2 = 0;

	public SettingsStore settings = null;
	public int loopCount = 0;
	public int abRepeatMode = 1;

	// region ========= AB点设定监听 =========
	public final class AbButtonClickListener implements View.OnClickListener {
		public final void onClick(View view) {
			int id = view.getId();
			String name = "A";
			if (id == R.id.btn_A) {
				// Both buttons pass -1 as the time. The A button is side -1 and the B button is
				// side 1.
				setRepeatPos(-1, -1);
			} else if (id == R.id.btn_B) {
				name = "B";
				setRepeatPos(1, -1);
			}
			HomeFragment.this.settings.logEvent("ab set " + name);
		}
	}
	// endregion ======= AB点设定监听

	// region ========= 长按监听（含AB点 ±8000毫秒） =========
	public final class SegmentLongClickListener implements View.OnLongClickListener {
		public final boolean onLongClick(View view) {
			int id = view.getId();
			// Every long press except reset goes through showVipTip first. If it returns true, the
			// press is consumed and nothing else runs.
			if (id != R.id.btn_reset_ab) {
				if (showVipTip())
					return true;
			}
			String event = "ab  long just";
			if (id == R.id.btn_ALeft || id == R.id.btn_ARight || id == R.id.btn_BLeft || id == R.id.btn_BRight) {
				if (view.getId() == R.id.btn_ALeft) {
					setRepeatPos(-1, repeatPosA - 8000);
				} else if (view.getId() == R.id.btn_ARight) {
					setRepeatPos(-1, repeatPosA + 8000);
				} else if (view.getId() == R.id.btn_BLeft) {
					setRepeatPos(1, repeatPosB - 8000);
				} else if (view.getId() == R.id.btn_BRight) {
					setRepeatPos(1, repeatPosB + 8000);
				}
				binding.waveView.postInvalidate();
			} else if (id == R.id.btn_blink_play) {
				cancelRepeat(HomeFragment.this);
				return true;
			} else if (id == R.id.btn_prev_seg) {
				if(albumMode) return true;
				// The step is a quarter of the current A-B size, with the sign giving the
				// direction. This is disabled in album mode, where segments come from the stored
				// list.
				moveSegment(HomeFragment.this, -1, -binding.waveView.getABSize() / 4);
				return true;
			} else if (id == R.id.btn_next_seg) {
				if(albumMode) return true;
				moveSegment(HomeFragment.this, 1, binding.waveView.getABSize() / 4);
				return true;
			} else if (id == R.id.btn_mark_seg) {
				String text;
				if (albumMode) {
					int start = segmentList.get(segmentIndex2).start;
					int end = segmentList.get(segmentIndex2).end;
					int ret = settings.insertSegment(filePath, start, end);
					// A return of 0 means the segment was stored, -1 gives the failure message,
					// and any other value returns silently.
					if (ret == 0) {
						Toast.makeText(HomeFragment.this.getContext(), Strings.values[34], Toast.LENGTH_SHORT).show();
						// The list is reloaded after the insert. If it is empty, album mode is
						// left so that segmentIndex2 never indexes an empty list.
						segmentList = settings.getAlbumEntries(filePath);
						if(segmentList.size() == 0){
							albumMode = false;
							updateBookmarkButton(0, -1);
							setupPlayModeTabs();
							return true;
						}
						playMode = 1;
						// segmentIndex2 is clamped because the reloaded list may be shorter than
						// before.
						if (segmentIndex2 >= segmentList.size()) {
							segmentIndex2 = segmentList.size() - 1;
						}
						int front_seg;
						front_seg = seekToSegmentStart();
						player.seekTo(front_seg);
						return true;
					} else if (ret != -1) {
						return true;
					} else {
						text = Strings.values[36];
					}
				} else {
					// Outside album mode, the segment comes from the waveform at segmentIndex.
					// Null means there is no segment at that index.
					WaveView.SegmentRange segment = binding.waveView.getSegment(segmentIndex);
					if (segment != null) {
						int ret = settings.insertSegment(filePath, segment.startTime, segment.endTime);
						if (ret == 0) {
							text = Strings.values[34];
							segmentList = settings.getAlbumEntries(filePath);
							updateBookmarkButton((segment.startTime + segment.endTime) / 2, -1);
						} else if (ret != -1) {
							return true;
						} else {
							text = Strings.values[36];
						}
					} else {
						text = Strings.values[35];
					}
				}
				Toast.makeText(HomeFragment.this.getContext(), text, Toast.LENGTH_SHORT).show();
				return true;
			} else if (id == R.id.btn_seg_ALeft) {
				applySegmentRange(HomeFragment.this, -1, 1000);
				return true;
			} else if (id == R.id.btn_seg_ARight) {
				applySegmentRange(HomeFragment.this, 1, 1000);
				return true;
			} else if (id == R.id.btn_seg_BLeft) {
				// In applySegmentRange, -1 and 1 move the A edge and -2 and 2 move the B edge,
				// each by 1000 ms.
				applySegmentRange(HomeFragment.this, 2 * -1, 1000);
				return true;
			} else if (id == R.id.btn_seg_BRight) {
				applySegmentRange(HomeFragment.this, 2 * 1, 1000);
				return true;
			} else if (id == R.id.btn_segMore) {
				// A step of 0 on both edges re-applies the current range without moving it.
				applySegmentRange(HomeFragment.this, -1, 0);
				applySegmentRange(HomeFragment.this, 2, 0);
				return true;
			} else {
				TipToast tip;
				StringBuilder sb;
				String label;
				if (id == R.id.btn_seekBack || id == R.id.btn_seekBack2) {
					// Seeking jumps a tenth of the duration. The tip shows that amount in whole
					// seconds, so for a 95000 ms track it jumps 9500 ms and shows "9秒".
					seekBy(HomeFragment.this, duration / -10);
					tip = TipToast.make(HomeFragment.this.getActivity(), HomeFragment.this.binding.tipAnchor);
					sb = new StringBuilder();
					label = "后退";
					tip.show(sb.append(label).append(duration / 10 / 1000).append("秒").toString(), 2000);
					return true;
				} else if (id == R.id.btn_seekForward || id == R.id.btn_seekForward2) {
					seekBy(HomeFragment.this, duration / 10);
					tip = TipToast.make(HomeFragment.this.getActivity(), HomeFragment.this.binding.tipAnchor);
					sb = new StringBuilder();
					label = "快进";
					tip.show(sb.append(label).append(duration / 10 / 1000).append("秒").toString(), 2000);
					return true;
				} else if (id == R.id.btn_removeDot) {
					advanceSegment(HomeFragment.this);
					event = "seg remove";
				} else if (id == R.id.btn_mergeDot) {
					String text;
					HomeFragment fragment = HomeFragment.this;
					int targetIndex;
					int pos = fragment.player.getPosition();
					targetIndex = fragment.segmentIndex;
					// With sequential repeat above 1, the merge target is the segment at the
					// playback position rather than the selected index.
					if(fragment.repeatSequent>1){
						targetIndex = fragment.binding.waveView.findInsertIndex(pos);
					}
					if (fragment.binding.waveView.mergeSegment(targetIndex)) {
						text = Strings.values[13];
						fragment.playMode = 1;
						fragment.refreshSegment();
					} else {
						text = Strings.values[14];
					}
					Toast.makeText(fragment.getContext(), text, Toast.LENGTH_SHORT).show();
					event = "seg merge";
				} else if (id == R.id.btn_show_album) {
					if (albumList != null && albumList.size() > 0) {
						Intent intent = new Intent();
						intent.putExtra("AlbumName", albumName);
						intent.setClass(HomeFragment.this.getContext(), AlbumDetailActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getContext(), "打开合集失败", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (id == R.id.btn_part_more) {
					// The next stored part after the current A-B range is fetched. A is set before
					// B, and playback seeks to the new A.
					SettingsStore.RecentFileInfo info = settings.findNeighbor(filePath, repeatPosA, repeatPosB, 1);
					if (info != null) {
						setRepeatPos(-1, info.start);
						setRepeatPos(1, info.end);
						player.seekTo(repeatPosA);
						Toast.makeText(getContext(), "跳转到下一段", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "没有段", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (id == R.id.btn_reset_ab) {
					// Side 0 resets both A and B.
					setRepeatPos(0, -1);
					Toast.makeText(getContext(), "重置成功", Toast.LENGTH_SHORT).show();
					return true;
				} else {
					int duration2;
					int i4;
					String str4;
					HomeFragment fragment;
					if (id != R.id.btn_left_shift) {
						if (id != R.id.btn_right_shift) {
							return true;
						}
						fragment = HomeFragment.this;
						i4 = fragment.repeatPosB;
						duration2 = fragment.duration;
						// B already at or past the end means there is nothing to shift into.
						if (i4 >= duration2) {
							return true;
						}
						// The shift keeps the A-B length: B becomes the new A and the window moves
						// right by its own width. For example, A=10000, B=25000 and duration 60000
						// give a new range of 25000 to 40000.
						int i6 = i4 - fragment.repeatPosA;
						// Windows longer than 80% of the track are not moved. Adding 1 to the
						// duration keeps the division off zero. For example, a range of 50000 in a
						// 60000 track gives about 0.83, so it is refused.
						if ((i6 * 1.0f) / (duration2 + 1) > 0.8d) {
							Toast.makeText(fragment.getContext(), "没必要移动了", Toast.LENGTH_SHORT).show();
							return true;
						}
						fragment.repeatPosA = i4;
						int i7 = i6 + i4;
						fragment.repeatPosB = i7;
						// The new B is clamped to the duration, so the last window can be shorter
						// than the others.
						if (i7 > duration2) {
							fragment.repeatPosB = duration2;
						}
						fragment.setRepeatPos(-1, i4);
						HomeFragment fragment2 = HomeFragment.this;
						fragment2.setRepeatPos(1, fragment2.repeatPosB);
						HomeFragment fragment3 = HomeFragment.this;
						fragment3.player.seekTo(fragment3.repeatPosA);
						Toast.makeText(HomeFragment.this.getContext(), "右移成功", Toast.LENGTH_SHORT).show();
						return true;
					}
					fragment = HomeFragment.this;
					i4 = fragment.repeatPosA;
					// A at 0 means the window is already at the start, so there is no room to
					// shift left.
					if (i4 <= 0) {
						return true;
					}
					int i5 = fragment.repeatPosB - i4;
					if ((i5 * 1.0f) / (fragment.duration + 1) > 0.8d) {
						Toast.makeText(fragment.getContext(), "没必要移动了", Toast.LENGTH_SHORT).show();
						return true;
					}
					fragment.repeatPosB = i4;
					// This mirrors the right shift: A becomes the new B and the start moves back
					// by the same length, clamped at 0. For example, A=10000, B=25000 gives a new
					// range of 0 to 10000.
					int i8 = i4 - i5;
					fragment.repeatPosA = i8;
					if (i8 < 0) {
						fragment.repeatPosA = 0;
					}
					fragment.setRepeatPos(-1, fragment.repeatPosA);
					HomeFragment fragment4 = HomeFragment.this;
					fragment4.setRepeatPos(1, fragment4.repeatPosB);
					Toast.makeText(HomeFragment.this.getContext(), "左移成功", Toast.LENGTH_SHORT).show();
					return true;
				}
			}
			HomeFragment.this.settings.logEvent(event);
			return true;
		}
	}
	// endregion ======= 复读长按监听

	public final class InfoLongClickListener implements View.OnLongClickListener {
		public final boolean onLongClick(View view) {
			if (view.getId() == R.id.textInfo) {
				if (HomeFragment.this.filePath != null && HomeFragment.this.filePath.length() > 0) {
					// A long press toggles the title between the bare file name and the full path.
					if (HomeFragment.this.titleView.getText().equals(new File(HomeFragment.this.filePath).getName())) {
						HomeFragment.this.titleView.setText(HomeFragment.this.filePath);
					} else {
						HomeFragment.this.titleView.setText(new File(HomeFragment.this.filePath).getName());
					}
				}
				return true;
			} else if (view.getId() == R.id.playInfo) {
				long b = 0, c = 0;
				// The label alternates between this file's totals and the sum over all album keys.
				// The prefix text decides which one is showing now. The stats are in seconds, so
				// they are multiplied by 1000 for formatTime.
				if (HomeFragment.this.binding.playInfo.getText().toString().startsWith(Strings.values[6])) {
					HashMap<String, SettingsStore.AlbumInfo2> infos = HomeFragment.this.settings.getAlbumStats();
					if (infos == null) return true;
					for (String key : infos.keySet()) {
						if (key == null) continue;
						SettingsStore.AlbumInfo2 token = HomeFragment.this.settings.getAlbumInfo(key);
						b += token.playSeconds;
						c += token.positionSeconds;
					}

					HomeFragment.this.binding.playInfo.setText(Strings.values[8] + AppUtil.formatTime(b * 1000, 0) + Strings.values[9] + AppUtil.formatTime(c * 1000, 0));
				} else {
					SettingsStore.AlbumInfo2 token = HomeFragment.this.settings.getAlbumInfo(HomeFragment.this.filePath);
					HomeFragment.this.binding.playInfo.setText(Strings.values[6] + AppUtil.formatTime((long) token.playSeconds * 1000L, 0)
							+ Strings.values[7] + AppUtil.formatTime((long) token.positionSeconds * 1000L, 0));
				}
				return true;
			} else if (view.getId() == R.id.textRepeatInfo) {
				// A value of 9999 or more is the "endless" repeat count. A long press toggles
				// between it and defaultRepeat.
				if (HomeFragment.this.repeatCount >= 9999) {
					HomeFragment.this.repeatCount = HomeFragment.this.defaultRepeat;
				} else {
					HomeFragment.this.repeatCount = 9999;
				}
			}
			return false;
		}
	}

	// region ========= 文件列表广播逻辑 =========
	public final class FileListReceiver extends BroadcastReceiver {
		
		public final void onReceive(Context context, Intent intent) {
			String str4 = intent.getAction();
			if (str4.equals("FileListAction")) {
				int fileFrom = intent.getIntExtra("file_from", 1);
				String path2 = intent.getStringExtra("file_path");

				// 同一个文件则跳过
				if (fileFrom == 2) {
					if (Objects.equals(filePath, path2)) {
						return;
					}
				}
				
				String aname = intent.getStringExtra("play_album");
				// A non-empty play_album switches to album mode 2. If the album has no files, it
				// falls back to mode 1 and plays file_path instead.
				if (aname != null && aname.length() > 0){ 
					abRepeatMode = 2;
					albumList = settings.getAlbumFiles(aname);
					if(albumList == null || albumList.size() == 0){
						Toast.makeText(context, "合集播放失败", Toast.LENGTH_SHORT).show();
						abRepeatMode = 1;
					}else{
						//应用当前
						albumName = aname;
						int playIdx = intent.getIntExtra("play_album_index", 0);
						// play_album_index defaults to 0 and is used directly as an index into
						// albumList.
						path2 = albumList.get(playIdx);
						albumIndex = playIdx;
					}
				}else{
					abRepeatMode = 1;
				}
				
				// 容错
				if (path2 == null) return;
				if (path2.length() == 0) return;
				
				try {
					playFile(path2, fileFrom);
				} catch (IOException e) {e.printStackTrace();}
			} else {
				if (str4.equals("RecvScanFile")) {
					int scanFile = intent.getIntExtra("intent_extra_scan_file", 0);
					if (scanFile == 1) {
						Objects.requireNonNull(HomeFragment.this);
					}
				}
			}
		}
	}
	// endregion ======= 文件列表广播逻辑

	// region ========= 按键监听逻辑 =========
	public static class MyMediaButtonReceiver extends BroadcastReceiver{
		public final void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			int bluetoothControl = SettingsStore.getInstance().getInt("last_bluetooth_control", 1);
			if(Intent.ACTION_MEDIA_BUTTON.equals(action)) {
				KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if(keyEvent == null) return;
				Log.d("123456", "media event: " + keyEvent);
				// Key codes are the Android KeyEvent constants (127 media pause, 126 media play,
				// 88 previous, 87 next), and action 1 is ACTION_UP, so each press fires once, on
				// release. Pause and play both send the same toggle broadcast.
				if (keyEvent.getKeyCode() == 127 && keyEvent.getAction() == 1) {
					// Pause and play are ignored unless the stored "last_bluetooth_control"
					// setting is 1, which is also its default. Previous and next are always
					// forwarded.
					if (bluetoothControl != 1) return;
					ctx.sendBroadcast(new Intent("PlayCtrolPlay"));
				} else if (keyEvent.getKeyCode() == 126 && keyEvent.getAction() == 1) {
					if (bluetoothControl != 1) return;
					ctx.sendBroadcast(new Intent("PlayCtrolPlay"));
				} else if (keyEvent.getKeyCode() == 88 && keyEvent.getAction() == 1) {
					ctx.sendBroadcast(new Intent("PlayCtrolPrev"));
				} else if (keyEvent.getKeyCode() == 87 && keyEvent.getAction() == 1) {
					ctx.sendBroadcast(new Intent("PlayCtrolNext"));
				}
			}
		}
	}
	// endregion =======



	
	// region ========= 耳机/来电监听逻辑 =========
	public final class HeadsetPhoneReceiver extends BroadcastReceiver {
		public final void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
				BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
				// Playback is paused when the headset profile reports disconnected while playing.
				if (mAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED && HomeFragment.this.player.isPlaying()) {
					HomeFragment.this.pausePlayback();
				}
				int state = mAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
			} else if (!"android.intent.action.HEADSET_PLUG".equals(action)) {
				if ("android.intent.action.PHONE_STATE".equals(action)) {
					String stateExtra = intent.getStringExtra("state");
					// Playback is paused when the phone rings, and only if it is currently
					// playing.
					if (stateExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
						if (!HomeFragment.this.player.isPlaying()) {
							return;
						}
						HomeFragment.this.pausePlayback();
					} else if (stateExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
						PlayerController playerController = HomeFragment.this.player;
					} else {
						stateExtra.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK);
					}
				}
			} else if (!intent.hasExtra("state") || intent.getIntExtra("state", 0) != 0) {
				intent.getIntExtra("state", 0);
			} else if (HomeFragment.this.player.isPlaying()) {
				HomeFragment.this.pausePlayback();
			}
		}
	}
	// endregion =======

}
