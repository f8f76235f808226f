/*
 * Shows the recent and favorite file lists as three tabs, and also takes in files shared into the
 * app. onCreate makes one FileListFragment per title and binds them to the TabLayout through
 * TabPagerAdapter. It then gives each tab a custom icon-and-text view and registers
 * FileListReceiver. onResume copies any incoming URI to a local file, then either opens
 * HomeActivity or broadcasts FileListAction, and closes. The receiver lives from onCreate to
 * onDestroy and closes the activity on any FileListAction broadcast that lacks the no-back flag.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cache.MediaLibrary;
import app.cache.BaseActivity;
import app.listener.RecentFileCloseListener;
import app.listener.TabColorListener;
import listener.TabIconClickListener;
import per.goweii.actionbarex.ActionBarEx;
import text.Strings;

public class RecentFileActivity extends BaseActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments = new ArrayList();

    /**
     * Serves fragments and titles from two parallel lists that the caller must keep the same
     * length and order. getCount follows the fragment list, so a shorter titles list would make
     * getPageTitle throw.
     */
    public static final class TabPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public List<String> titles;
        public TabPagerAdapter(@NonNull FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
            super(fragmentManager);
            this.fragments=fragments;
            this.titles=titles;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_file);

        this.tabLayout = findViewById(R.id.tlFileList);
        this.viewPager = findViewById(R.id.vpFileList);

        ActionBarEx content_abc = findViewById(R.id.file_content_abc);
        ((TextView) content_abc.findViewById(R.id.abc_common_title)).setText("最近与收藏");
        content_abc.findViewById(R.id.btn_menu_quit).setOnClickListener(new RecentFileCloseListener(this));
        findViewById(R.id.btn_menu_more).setOnClickListener(new FileMenuClickListener(this));

        List<String> titles = new ArrayList<String>();

        titles.add(Strings.values[54]);
        titles.add("AB段列表");
        titles.add(Strings.values[56]);

        // The counter is bumped before it is used, so the three fragments get 1, 2 and 3 rather
        // than 0 to 2, one per title.
        for(int i = 0; i < titles.size(); ) {
            ++i;
            this.fragments.add(new FileListFragment(i));
        }

        // The adapter keeps a reference to this.fragments itself, so later changes to that list
        // are seen by the pager.
        TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager(), this.fragments, titles);
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);

        //设置图标
        int[] drawableIDs = new int[] {
                R.mipmap.recent_file, R.mipmap.like_file, R.mipmap.mark_file
        };

        // Runs after setupWithViewPager because that call creates the tabs that getTabAt returns.
        // drawableIDs is indexed by the same position, so it needs an icon for every title.
        for(int i = 0; i < titles.size(); ++i) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            View indicator = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, (ViewGroup)null);
            TextView title = indicator.findViewById(R.id.text_desc);
            if (title != null) {
                title.setText(titles.get(i));
            }

            ImageView pic = indicator.findViewById(R.id.pic_desc);
            if (pic != null) {
                pic.setImageResource(drawableIDs[i]);
                pic.setOnClickListener(new TabIconClickListener(this, tab));
            }
            // The inflated indicator replaces the default tab label, which is why the title text
            // is set on it by hand.
            tab.setCustomView(indicator);
        }

        this.tabLayout.addOnTabSelectedListener(new TabColorListener(this));
        // Clearing the selection first turns the next select of tab 0 into a real selection change
        // rather than a reselect, so the listener added just above gets onTabSelected for the
        // first tab.
        this.tabLayout.selectTab((TabLayout.Tab)null, true);
        tabLayout.selectTab(tabLayout.getTabAt(0), true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FileListAction");
        this.fileListReceiver = new RecentFileActivity.FileListReceiver();
        // The RECEIVER_NOT_EXPORTED flag exists from API 33 and keeps other apps' broadcasts away
        // from this receiver; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.fileListReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(this.fileListReceiver, intentFilter);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The launching intent is read on every resume, so a share whose copy failed is tried
        // again the next time the activity resumes.
        Intent intent = this.getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri url = (Uri)intent.getData();
        if (url == null) {
            // Shares sent with ACTION_SEND carry the URI in EXTRA_STREAM rather than in the data
            // field, so that extra is the fallback.
            url = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }

        Log.d("12345", "onResume in recent action:" + action + " type: " + type + " url: " + url);
        if (url != null) {
            File file = null;
            try {
                // Any failure while copying leaves file null, which leads to the failure toast
                // below.
                file = AppUtil.copyUriToFile(this, url);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (file != null) {
                Analytics.logEvent("share_file_to", "url: " + url);
                String path = file.getPath();
                if (AppUtil.isAudioFile(path) || AppUtil.isVideoFile(path)) {
                    boolean musicMode = true;
                    if(file.getName().contains(".wav")) {
                        musicMode = false;
                    }

                    // With a pendingCount of exactly 1, the path is saved as last_file and
                    // HomeActivity is opened. Otherwise the path goes out as a FileListAction
                    // broadcast, limited to this package, for an already running screen to handle.
                    if(SuperPlayerApplication.activityCounter.pendingCount == 1) {
                        SettingsStore.getInstance().putString("last_file", path);
                        Intent intent_home = new Intent();
                        intent_home.setClass(this, HomeActivity.class);
                        startActivity(intent_home);
                    }
                    else {
                        Intent intent_file = new Intent("FileListAction");
                        intent_file.putExtra("file_path", path);
                        intent_file.setPackage(getPackageName());
                        // This broadcast also reaches this activity's own FileListReceiver, which
                        // finishes it because the no-back extra is absent.
                        sendBroadcast(intent_file);
                    }

                    // finish() only schedules the close, so the track is still added to the
                    // library after it.
                    finish();
                    MediaLibrary.addTrack(file.getPath());
                    return;
                }
                // A copied file that is neither audio nor video is only reported with its new path
                // before the activity closes.
                Toast.makeText(this, "文件已拷贝至:" + path, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check avoids unregistering a receiver that was never registered, which would
        // throw IllegalArgumentException.
        if (this.fileListReceiver != null) {
            this.unregisterReceiver(this.fileListReceiver);
        }
    }

    public RecentFileActivity.FileListReceiver fileListReceiver;
    public final class FileListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FileListAction")) {
                // A missing extra reads as 0, so every FileListAction closes this screen unless
                // the sender sets the flag to exactly 1.
                if (intent.getIntExtra("intent_extra_file_action_no_back", 0) != 1) {
                    RecentFileActivity.this.finish();
                }
            }
        }
    }
}
