/*
 * Shows a four-column grid of six file categories, each with a label, an icon and a count taken
 * from SettingsStore, and opens a matching screen when one is tapped. onCreate builds the adapter,
 * registers this activity as its click listener, reads the album name and container mode from the
 * launching intent, and then fills the adapter items. onItemClick dispatches on the tapped
 * position. On Android 11 and later, the local and online entries first require all-files access.
 */
package com.example.ffmpeg_test;

import android.provider.Settings;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractMap;

import app.cache.BaseActivity;
import com.example.ffmpeg_test.Util.SettingsStore;
import text.Strings;

public class AllFileActivity extends BaseActivity implements CategoryAdapter.CategoryClickListener {
    /**
     * Read from the "PlayFileContainerMode" extra, defaulting to 2 when absent; only the value 2
     * makes the album entry forward extras.
     */
    public int containerMode;
    public String albumName;
    public CategoryAdapter adapter;

    public AllFileActivity() {}

    @Override
    public final void onItemClick(View view, int position) {
        Intent intent;
        // Positions follow the order of items added in onCreate: 0 local, 1 online, 2 album, 3
        // recent, 4 download, 5 scan; any other position does nothing.
        if (position == 0) {
            // On API 30+ without all-files access, the user gets a toast and the system permission
            // screen instead of the file browser, and must tap again after granting.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                Toast.makeText(this, Strings.values[0], Toast.LENGTH_LONG).show();
                Intent storageIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(storageIntent);
            } else {
                intent = new Intent();
                intent.setClass(this, ContentFileActivity.class);
                this.startActivity(intent);
            }
        } else if (position == 1) {
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                Toast.makeText(this, Strings.values[0], Toast.LENGTH_LONG).show();
                Intent storageIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(storageIntent);
            } else {
                intent = new Intent();
                intent.setClass(this, OnlineFileActivity.class);
                startActivity(intent);
            }
        } else if (position == 2) {
            intent = new Intent();
            // onCreate defaults the mode to 2, so a launch without the extra still forwards both
            // values, with albumName possibly null.
            if (containerMode == 2) {
                intent.putExtra("PlayFileContainerMode", containerMode);
                intent.putExtra("AlbumName", albumName);
            }
            intent.setClass(this, AlbumListActivity.class);
            startActivity(intent);
        } else if (position == 3) {
            intent = new Intent();
            intent.setClass(this, RecentFileActivity.class);
            startActivity(intent);
        } else if (position == 4) {
            intent = new Intent();
            intent.setClass(this, DownloadActivity.class);
            startActivity(intent);
        } else if (position == 5) {
            intent = new Intent();
            intent.setClass(this, SelectScanFolderActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public final void onItemLongClick(View view, int position) {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_file);
        this.actionBarId = R.id.all_file_abc;
        this.title = "我的文件";
        this.setupActionBar();
        
        RecyclerView rv = (findViewById(R.id.rv_all_file_detail));
        adapter = new CategoryAdapter();
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);
        adapter.listener = this;

        Intent intent = getIntent();
        albumName = intent.getStringExtra("AlbumName");
        containerMode = intent.getIntExtra("PlayFileContainerMode", 2);
        
        // Clears any existing entries so the categories are not added twice.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        
        // Items: local, online, album, recent, download, scan
        String[] itemStr = new String[] {"本地文件", "在线资源", "自建合集", "最近播放与收藏", "我的下载", "扫描文件"};
        int[] icons = new int[] {R.mipmap.icon_local_file, R.mipmap.online_file, R.mipmap.album, R.mipmap.recent, R.mipmap.icon_download, R.mipmap.scan};
        
        // The local count is whatever was last stored under "last_scan_file_count", 0 if never
        // stored; the online and scan counts are fixed at 0.
        int localCount = SettingsStore.getInstance().getInt("last_scan_file_count", 0);
        int onlineCount = 0;
        AbstractMap albumMap = SettingsStore.getInstance().getAlbums();
        // A missing album map counts as zero albums.
        int albumCount = albumMap != null ? albumMap.size() : 0;
        int recentCount = (SettingsStore.getInstance().recentFiles).size();
        int downloadCount = (SettingsStore.getInstance().getGroups()).size();
        int scanCount = 0;
        
        // The labels, icons and counts are matched by index, so all three arrays must keep the
        // same order and length; the loop reads each of them up to itemStr.length.
        int[] counts = new int[] {localCount, onlineCount, albumCount, recentCount, downloadCount, scanCount};
        
        for(int i=0; i<itemStr.length; i++) {
            CategoryAdapter.CategoryItem item = new CategoryAdapter.CategoryItem(itemStr[i], icons[i]);
            item.count = counts[i];
            adapter.items.add(item);
        }
    }
}
