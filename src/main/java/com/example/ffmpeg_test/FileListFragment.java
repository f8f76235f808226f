/*
 * Shows one list of media files chosen by mode, built in onCreateView from paths held in
 * SettingsStore and matched against the MediaLibrary track table, and reacts to taps on its rows.
 * A row tap asks before removing the row. The more button opens a parts dialog (mode 2) or a
 * segments dialog (mode 3) wired to PartListListener or SegmentListListener, or else broadcasts
 * FileListAction with the file path. A receiver registered in onCreate and unregistered in
 * onDestroy handles multi-select and add-to-album broadcasts. manager is first set in onCreateView
 * and read by the listeners, so the view must exist before they run.
 */
package com.example.ffmpeg_test;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.MediaLibrary;
import com.example.ffmpeg_test.Util.AlbumDialogs;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.PartListAdapter;
import com.example.ffmpeg_test.Util.SettingsStore;
import app.dialog.BaseDialog;
import text.Strings;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

//------------------------------------------------
// 文件列表界面
//------------------------------------------------
public final class FileListFragment extends Fragment implements MediaFileAdapter.OnItemActionListener
{
    /**
     * Set from getContext() in both J and K; also used by the receiver and by the listeners to send
     * broadcasts.
     */
    public Context context;
    /**
     * Row adapter, replaced each time onCreateView runs; the receiver reads its selection and its
     * items.
     */
    public MediaFileAdapter adapter;
    /**
     * Values 1, 2 and 3 choose the path source, the label text and what the more button does; any
     * other value gets an empty list and the broadcast branch.
     */
    public int mode;
    /**
     * Created and registered in onCreate; onDestroy unregisters it when it is non-null.
     */
    public FileActionReceiver receiver;

    /**
     * Null until onCreateView; onPathRemove, the confirm dialog, the part and segment dialogs and
     * both list listeners read the store through this field.
     */
    public SettingsStore manager = null;

    public FileListFragment(int mode)
    {
        this.mode = mode;
    }

    /**
     * Registers the receiver once per fragment instance, before any view exists; onDestroy undoes
     * this through the context field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getContext();

        // The receiver below dispatches on exactly these three action names.
        IntentFilter intentFilter = new IntentFilter(); //意图过滤器
        intentFilter.addAction("MultiFileSel");
        intentFilter.addAction("MultiFileAddAlbum");
        intentFilter.addAction("AllFileAddAlbum");

        receiver = new FileActionReceiver();
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds the rows each time the view is created: picks the row layout by mode, gathers paths
     * from the store, keeps only paths found in the track table and adds one row per path with a
     * time label and, in mode 1, a progress value.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getContext();

        View categoryView = layoutInflater.inflate(R.layout.fragment_audio, container, false);
        RecyclerView recyclerView = categoryView.findViewById(R.id.list_file_view);

        // create a linear layout manager object
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Mode 1 rows use their own item layout; every other mode uses the adapter's default one.
        if(mode == 1) // 最近播放
            adapter = new MediaFileAdapter(context, R.layout.recent_file_view_item);
        else
            adapter = new MediaFileAdapter(context);

        adapter.setViewMode(2, mode);

        recyclerView.setAdapter(adapter);
        // Row events come back to this fragment's OnItemActionListener methods below.
        adapter.listener = this;    // 设置item点击监听者

        // The store is a single shared instance, fetched here and kept for the listeners.
        manager = SettingsStore.getInstance();
        manager.getString("last_file"); // 获取app关闭前加载的文件

        // Starts empty, so a mode outside 1 to 3 reaches the early return below.
        LinkedList<String> list = new LinkedList<>();
        switch (mode)
        {
            case 1: // 最近播放
                list = manager.getRecentPaths();
                break;

            case 2: // 全部文件
                // Mode 2 reloads the store before reading recentFiles, then copies its elements,
                // each cast to String, into a new list in iteration order.
                manager.load();
                list = new LinkedList<>();
                Iterator iterator = manager.recentFiles.iterator();
                while (iterator.hasNext())
                {
                    String key = (String)iterator.next();
                    list.add(key);
                }
                break;

            case 3: // 收藏列表
                list = manager.getRecentPaths();
                break;
        }

        // With no paths the view is returned with an empty adapter.
        if((list == null) || (list.size() == 0))
            return categoryView;

        // Tracks are keyed by path; a path with no track entry gets no row, and an empty table
        // gives an empty list.
        LinkedHashMap<String, MediaLibrary.Track> trackList = MediaLibrary.loadTracks(false);
        if((trackList == null) || (trackList.size() == 0))
            return categoryView;

        // Walks from last to first, so rows come out in reverse list order: paths [a, b, c] give
        // rows c, b, a.
        for (int i = list.size() - 1; i >= 0; --i)
        {
            String path = list.get(i);
            MediaLibrary.Track find = trackList.get(path);
            if (find != null)
            {
                int icon = R.mipmap.mp3;
                // Paths that AppUtil.isVideoFile accepts get the movie icon; all others keep the
                // mp3 icon.
                if (AppUtil.isVideoFile(path))
                    icon = R.mipmap.movie;

                MediaFileAdapter.PlayableFileItem file = new MediaFileAdapter.PlayableFileItem(path, icon);
                String num = "";

                // playSeconds and positionSeconds are whole seconds, hence the * 1000 before
                // formatTime, while find.duration is passed unchanged.
                SettingsStore.AlbumInfo2 progressInfo = manager.getAlbumInfo(path);
                int aa = progressInfo.playSeconds;
                int bb = progressInfo.positionSeconds;

                // The default label joins duration, play time and position, each after a text
                // piece from Strings.values.
                num = Strings.values[45] + AppUtil.formatTime(find.duration, 0)
                      + Strings.values[57] + AppUtil.formatTime(aa * 1000, 0)
                      + Strings.values[58] + AppUtil.formatTime(bb * 1000, 0);

                // Progress is end seconds over total seconds, as a percentage; the + 1 avoids
                // dividing by zero for a track under one second. For example, end 30 with a
                // duration of 60000 ms gives 3000 / 61 = 49.
                if(mode == 1)
                    file.progress = (int) (bb * 100 / (find.duration / 1000 + 1));
                else if(mode == 3)
                {
                    // Mode 3 replaces the label with play time and position only, then appends the
                    // number of saved entries.
                    num = Strings.values[57] + AppUtil.formatTime(aa * 1000, 0)
                        + Strings.values[58] + AppUtil.formatTime(bb * 1000, 0);

                    // In mode 3 a track with no saved entries gets no row, so that list holds only
                    // files with at least one entry.
                    LinkedList<SettingsStore.AlbumEntry> entries = manager.getAlbumEntries(path, find.duration);
                    if(entries == null) continue;
                    if(entries.size() <= 0) continue;

                    num += "  " + "收藏段: " + entries.size();
                }

                // description carries the track's folder, while the folder field carries the time
                // label built above.
                file.description = find.folder;
                file.folder = num;
                adapter.addItem(file);
            }
        }

        // A single full refresh after all rows are added.
        adapter.notifyDataSetChanged();

        return categoryView;
    }

    /**
     * Unregisters the receiver registered in onCreate, keeping the two calls paired for each
     * fragment instance.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(receiver != null)
            context.unregisterReceiver(receiver);
    }

    //----------------------------------------
    // item内部点击事件
    //----------------------------------------
    @Override
    public void onPathRemove(int index, String action)
    {
        // Only the remove action has an effect. Mode 1 also drops the path from the store's recent
        // list; other modes remove only the adapter row, leaving the stored data unchanged.
        String path = adapter.getItem(index).name;

        if(action == "remove")
        {
            if(mode == 1)
                manager.removeRecent(path);

            adapter.removeItem(index);
        }
    }

    /**
     * No path actions are handled.
     */
    @Override
    public void onPathAction(int index, String action)
    {
    }

    //----------------------------------------
    // item 长按
    //----------------------------------------
    @Override
    public boolean onItemLongClick(View view, final int position)
    {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    //----------------------------------------
    // item 单次点击
    //----------------------------------------
    @Override
    public void onItemClick(View view, final int position)
    {
        // A row tap asks for confirmation before removing the row; the negative button, through
        // DismissListener, only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Strings.values[47]);
        builder.setMessage(Strings.values[50]);
        builder.setPositiveButton(Strings.values[50], new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                // Uses the position captured at tap time. As in onPathRemove, only mode 1 also
                // removes the path from the store.
                String path = adapter.getItem(position).name;

                if(mode == 1)
                    manager.removeRecent(path);

                adapter.removeItem(position);
                Toast.makeText(context, Strings.values[52], Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(Strings.values[53], new DismissListener());

        builder.create().show();
    }

    //----------------------------------------
    // item 多项点击
    //----------------------------------------
    @Override
    public void onItemMoreClick(View view, final int position)
    {
        // The more button depends on mode: 2 lists the file's saved parts, 3 lists its saved
        // segments, and any other mode hands the file on by broadcast.
        MediaFileAdapter.MediaFileItem entry = adapter.getItem(position);
        Dialog dialog;

        if(mode == 2)
        {
            dialog = new BaseDialog(getActivity(), R.layout.part_seg_dlg, 320, 350, false);

            RecyclerView recyclerView = dialog.findViewById(R.id.rv_part_list);
            // This local PartListAdapter, of type 1, hides the fragment's adapter field inside
            // this branch.
            final PartListAdapter adapter = new PartListAdapter(getContext(), entry.name, 1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // The switch may be absent from the layout; when present it is made visible, and the
            // listener reads its checked state on each row tap.
            final Switch switchBox = dialog.findViewById(R.id.switch_goto_play);
            if(switchBox != null)
                switchBox.setVisibility(View.VISIBLE);

            // Part taps go to PartListListener, which uses this fragment's store, context and
            // activity.
            adapter.listener = new PartListListener(this, adapter, entry, switchBox);

            // Each stored part becomes a row numbered by its index, with its start, end and name,
            // and 0 as the fourth value.
            ArrayList<SettingsStore.RecentFileInfo> list = manager.getParts(entry.name);
            if((list != null) && (list.size() > 0))
            {
                for (int i = 0; i < list.size(); ++i)
                {
                    int a = list.get(i).start;
                    int b = list.get(i).end;
                    String t = list.get(i).name;
                    adapter.addItem(new PartListAdapter.PartItem(i, a, b, 0, t));
                }
            }

            adapter.notifyDataSetChanged();
            dialog.show();
        }
        else if(mode == 3) // 收藏列表
        {
            dialog = new BaseDialog(getActivity(), R.layout.part_seg_dlg, 320, 350, false);

            TextView title = dialog.findViewById(R.id.ToastContent);
            title.setText("收藏列表");

            RecyclerView recyclerView = dialog.findViewById(R.id.rv_part_list);
            // Type 2 list for the segments of this file.
            final PartListAdapter adapter = new PartListAdapter(getContext(), entry.name, 2);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            final Switch switchBox = dialog.findViewById(R.id.switch_goto_play);
            if(switchBox != null)
                switchBox.setVisibility(View.VISIBLE);
            // Segment taps go to SegmentListListener, which sends the range as ActionMarkSegAB
            // rather than ActionSetAB.
            adapter.listener = new SegmentListListener(this, adapter, entry, switchBox);

            // The track table is reloaded to get the file's duration, which getAlbumEntries takes.
            LinkedHashMap<String, MediaLibrary.Track> trackList = MediaLibrary.loadTracks(false);
            String path = entry.name;

            MediaLibrary.Track find = trackList.get(path);
            // When the file is missing from the track table, the dialog is built but never shown.
            if(find == null) return;

            LinkedList<SettingsStore.AlbumEntry> entries = manager.getAlbumEntries(path, find.duration);
            if((entries != null) && (entries.size() > 0))
            {
                for (int i = 0; i < entries.size(); ++i)
                {
                    int a = entries.get(i).start;
                    int b = entries.get(i).end;
                    // Segment rows take the entry index, start and end, with an empty name.
                    adapter.addItem(new PartListAdapter.PartItem(i, a, b, 0, ""));
                }
            }

            adapter.notifyDataSetChanged();
            dialog.show();
        }
        else
        {
            // In other modes, such as 1, the file path goes to whatever receives FileListAction.
            Intent intent = new Intent("FileListAction");
            intent.putExtra("file_path", entry.name);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Handles the three actions registered in onCreate. Each carries the sender's mode in
     * intent_extra_param and is ignored unless it equals this fragment's mode, so only the
     * fragment showing that mode reacts; a missing extra reads as -1.
     */
    public final class FileActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // The host activity is the context for the toasts and dialogs below, and for the album
            // listeners' cast to Activity.
            FragmentActivity activity = getActivity();
            String action = intent.getAction();

            if(action.equals("MultiFileSel"))
            {
                int mode = intent.getIntExtra("intent_extra_param", -1);
                if(mode != FileListFragment.this.mode) return;

                // Switches the row adapter into selection mode 0.
                adapter.setSelectMode(0);
            }
            else if(action.equals("MultiFileAddAlbum"))
            {
                int mode = intent.getIntExtra("intent_extra_param", -1);
                if(mode != FileListFragment.this.mode) return;

                // Only the rows picked in selection mode are added.
                ArrayList<String> paths = adapter.getSelectedNames();

                if(paths.size() > 0)
                {
                    // 读取合集暂存路径
                    AbstractMap albums = SettingsStore.getInstance().getAlbums();
                    // With no albums a notice is shown, but the dialog still opens, and its
                    // new-album setup lets an album be created there.
                    if((albums == null) || (albums.size() == 0))
                        Toast.makeText(activity, "没有合集列表", Toast.LENGTH_SHORT).show();

                    // 打开列表窗口
                    BaseDialog dialog = new BaseDialog(activity, R.layout.album_list_dlg, 320, 360, false);

                    RecyclerView recyclerView = dialog.findViewById(R.id.rv_part_list);
                    final AlbumListAdapter albumAdapter = new AlbumListAdapter();

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(albumAdapter);

                    // Tapping an album's more button adds these paths to that album through
                    // AlbumAddListener.
                    albumAdapter.itemListener = new AlbumAddListener(albumAdapter, paths, activity, dialog);

                    // Fills the list from the stored albums; after a new album is created,
                    // AlbumConfirmListener clears and refills it.
                    AlbumDialogs.addAlbumItems(albumAdapter, 0);
                    AlbumDialogs.setupNewAlbumDialog(dialog, new AlbumConfirmListener(albumAdapter));
                    dialog.show();
                }
                else
                    Toast.makeText(activity, "没有多选文件", Toast.LENGTH_SHORT).show();
            }
            else if(action.equals("AllFileAddAlbum"))
            {
                int mode = intent.getIntExtra("intent_extra_param", -1);
                if(mode != FileListFragment.this.mode) return;

                // Takes the path of every row in the adapter, in row order, instead of only the
                // selected rows.
                ArrayList<String> paths = new ArrayList<>();
                for (MediaFileAdapter.MediaFileItem entry : (ArrayList<MediaFileAdapter.MediaFileItem>) adapter.items)
                    paths.add(entry.name);

                if(paths.size() > 0)
                {
                    // 读取合集暂存路径
                    AbstractMap albums = SettingsStore.getInstance().getAlbums();
                    if((albums == null) || (albums.size() == 0))
                        Toast.makeText(activity, "没有合集列表", Toast.LENGTH_SHORT).show();

                    // 打开列表窗口
                    BaseDialog dialog = new BaseDialog(activity, R.layout.album_list_dlg, 320, 360, false);

                    RecyclerView recyclerView = dialog.findViewById(R.id.rv_part_list);
                    final AlbumListAdapter albumAdapter = new AlbumListAdapter();

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(albumAdapter);

                    // Same dialog as in the multi-select branch, wired to AllAlbumAddListener and
                    // AllAlbumConfirmListener.
                    albumAdapter.itemListener = new AllAlbumAddListener(albumAdapter, paths, activity, dialog);

                    AlbumDialogs.addAlbumItems(albumAdapter, 0);
                    AlbumDialogs.setupNewAlbumDialog(dialog, new AllAlbumConfirmListener(albumAdapter));
                    dialog.show();
                }
                else
                    Toast.makeText(activity, "没有文件", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
