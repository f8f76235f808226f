/*
 * Shows a four-column grid of eight file categories, each with a count read from SettingsStore,
 * and sends each tap to an activity. onCreate inflates the layout once, builds the binding and the
 * adapter, reads the last-play settings, fills the grid through reloadItems and registers a
 * receiver for "ActionFileCountChange". The receiver only sets countChanged; onResume rebuilds the
 * grid when that flag is set and then clears it, and onDestroy unregisters the receiver.
 * onItemClick opens four categories directly and requests storage permission before opening the
 * other four.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.databinding.FragmentAllFileBinding;

import java.util.AbstractMap;
import java.util.List;

import per.goweii.actionbarex.ActionBarEx;
import permission.PermissionCallback;
import permission.PermissionHelper;
import views.ViewBinders;

//目录
public class FileCategoryFragment extends Fragment implements CategoryAdapter.CategoryClickListener {

    /**
     * Bound once in onCreate; onCreateView returns its root, so the layout is inflated only once per fragment
     * instance.
     */
    public FragmentAllFileBinding binding;
    public CategoryAdapter adapter;
    public Context context;
    public boolean countChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; this root is the view that onCreateView hands back.
        View view = getLayoutInflater().inflate(R.layout.fragment_all_file, null, false);
        // missingId starts as the action bar id and switches to the list id only once the action
        // bar has been found, so the exception below names the first required view that is absent.
        int missingId = R.id.all_file_abc;
        ActionBarEx actionBar = (ActionBarEx) ViewBinders.findChildView(view, R.id.all_file_abc);
        if (actionBar != null) {
            RecyclerView detailView = (RecyclerView) ViewBinders.findChildView(view, R.id.rv_all_file_detail);
            if (detailView != null) {
                binding = new FragmentAllFileBinding((ConstraintLayout) view, actionBar, detailView);
                // This context is reused by the receiver registration, by the unregister in
                // onDestroy and by every Intent and Toast built later.
                context = getContext();

                // The binding already holds detailView; this lookup by the same id on its root
                // reaches that same list.
                RecyclerView listView = binding.root.findViewById(R.id.rv_all_file_detail);

                adapter = new CategoryAdapter();
                listView.setLayoutManager(new GridLayoutManager(context, 4));
                listView.setAdapter(adapter);
                // Clicks in the adapter reach onItemClick and onItemSubClick on this fragment
                // through this field.
                adapter.listener = this;

                //系统设置的上次播放所在列表的相关信息
                lastPlayMode = SettingsStore.getInstance().getInt("last_play_file_from", 1);
                lastAlbumName = SettingsStore.getInstance().getString("last_album_name");

                // The grid is filled before the receiver is registered, so the first list never
                // waits for a broadcast.
                reloadItems();

                // The receiver only raises a flag. The list is rebuilt in onResume, so broadcasts
                // received while the fragment is in the background cost nothing until it resumes.
                IntentFilter filter = new IntentFilter();
                filter.addAction("ActionFileCountChange");
                countReceiver = new FileCountReceiver();
                context.registerReceiver(countReceiver, filter);
                return;
            }
            // Reached only when the action bar was found but the list was not.
            missingId = R.id.rv_all_file_detail;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // A missing view aborts onCreate here, and the message carries the resource name of the
        // missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public FileCountReceiver countReceiver;
    public final class FileCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the single action added to the filter in onCreate.
            if (intent.getAction().equals("ActionFileCountChange")) {
                countChanged = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countReceiver is set only when onCreate reached registration, so a failed onCreate skips
        // the unregister.
        if (countReceiver != null)
            context.unregisterReceiver(countReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any number of broadcasts received while paused lead to one rebuild, because the flag is
        // cleared only after it.
        if (countChanged) {
            reloadItems();
            countChanged = false;
        }
    }

    public final void reloadItems() {
        // The adapter is emptied and notified first, so the old tiles are dropped before the new
        // counts are added.
        adapter.items.clear();
        adapter.notifyDataSetChanged();

        int scanFileCnt = SettingsStore.getInstance().getInt("last_scan_file_count", 0);
        AbstractMap albumMap = SettingsStore.getInstance().getAlbums();
        int albumCnt = (albumMap != null) ? albumMap.size() : 0;
        int configedPathCnt = SettingsStore.getInstance().recentFiles.size();
        int favorCnt = SettingsStore.getInstance().getGroups().size();
        int wordCnt = SettingsStore.getInstance().getRecordList().size();
        // load() runs after the first five counts are read and just before markedWords is read.
        SettingsStore.getInstance().load();
        int brecordCnt = SettingsStore.getInstance().markedWords.size();

        // The three arrays are parallel: index i of countArray, itemNames and itemIcons forms one
        // tile. Positions 2 and 4 always show 0. For example, tile 3 "我的下载" shows favorCnt, the
        // size of getGroups().
        int[] countArray = new int[]{scanFileCnt, albumCnt, 0, favorCnt, 0, configedPathCnt, wordCnt, brecordCnt};
        String[] itemNames = new String[]{"本地文件", "自建合集", "在线资源", "我的下载", "扫描文件", "最近播放、收藏、段列表", "我的录音", "单词收藏"};
        int[] itemIcons = new int[]{R.mipmap.icon_local_file, R.mipmap.album, R.mipmap.online_file, R.mipmap.icon_download,
                                    R.mipmap.scan, R.mipmap.recent, R.mipmap.icon_record, R.mipmap.icon_word};
        // Tile order must match click_event and both switch statements in onItemClick, which
        // identify a category only by its position.
        for (int i = 0; i < itemNames.length; i++) {
            CategoryAdapter.CategoryItem item = new CategoryAdapter.CategoryItem(itemNames[i], itemIcons[i]);
            item.count = countArray[i];
            adapter.items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating a new one.
        return binding.root;
    }

    @Override
    public void onItemSubClick(View v, int position) {

    }

    public int lastPlayMode;
    public String lastAlbumName;

    @Override
    public void onItemClick(View v, int position) {
        // Indexed by adapter position in the same order as itemNames; the lookup happens before
        // the switch, so a position outside 0–7 would throw here.
        String[] click_event = new String[]{"content", "album", "online", "download", "scan", "recent", "record", "word"};
        Analytics.logEvent("goto_file", click_event[position]);

        //在线资源、我的下载、我的录音、单词收藏直接打开，其余界面需要先获取读写权限
        Class<?> directTarget = null;
        // Positions 2, 3, 6 and 7 set directTarget and open at once; 0, 1, 4 and 5 leave it null
        // and go on to the permission request.
        switch (position) {
            case 2:
                directTarget = OnlineFileActivity.class;
                break;
            case 3:
                directTarget = DownloadActivity.class;
                break;
            case 6:
                directTarget = RecordFileActivity.class;
                break;
            case 7:
                directTarget = MarkWordActivity.class;
                break;
            case 0:
            case 1:
            case 4:
            case 5:
                break;
            default:
                return;
        }
        if (directTarget != null) {
            Intent intent = new Intent();
            intent.setClass(context, directTarget);
            startActivity(intent);
            return;
        }

        // onDenied runs when permission is denied and onGranted when it is granted. onGranted only sees positions 0, 1, 4
        // and 5, so its intent is always set there.
        PermissionCallback needPermCallback = new PermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions, boolean permForever) {
                // A permanent denial cannot be answered by asking again, so the settings screen is
                // opened with the denied permission list.
                if (permForever) {
                    Toast.makeText(context, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                    PermissionHelper.openSettings(context, deniedPermissions);
                } else {
                    Toast.makeText(context, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onGranted(boolean begin) {
                Intent intent = null;
                switch (position) {
                    case 0:
                        intent = new Intent();
                        intent.setClass(context, ContentFileActivity.class);
                        break;
                    case 1:
                        intent = new Intent();
                        // Example: with last_play_file_from saved as 2, AlbumListActivity receives
                        // PlayFileContainerMode 2 and the saved AlbumName; any other mode starts
                        // it with no extras.
                        if (lastPlayMode == 2) {
                            intent.putExtra("PlayFileContainerMode", lastPlayMode);
                            intent.putExtra("AlbumName", lastAlbumName);
                        }
                        intent.setClass(context, AlbumListActivity.class);
                        break;
                    case 4:
                        intent = new Intent();
                        intent.setClass(context, SelectScanFolderActivity.class);
                        break;
                    case 5:
                        intent = new Intent();
                        intent.setClass(context, RecentFileActivity.class);
                        break;
                }
                startActivity(intent);
            }
        };
        // The callback runs later, once the result for the host activity is known.
        AppUtil.requestStoragePermission(getActivity(), needPermCallback);
    }
}
