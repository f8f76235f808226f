/*
 * Builds a ViewPager of four LibraryListFragment pages, each created with a type code (2, 1, 3,
 * 4), and ties it to a TabLayout with custom tab views. The static selectedTab is updated by the
 * pager adapter as pages become primary. The overflow menu reads it to turn the visible page back
 * into the same type code sent with its broadcasts. The menu either broadcasts "SearchFileFilter"
 * or "OnlyShowFilterFile", or opens the scan-folder picker. A receiver registered in onCreate and
 * unregistered in onDestroy closes the activity on a "FileListAction" broadcast.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.ffmpeg_test.Util.SettingsStore;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.dialog.FindFileMenu;
import app.dialog.MenuPopup;
import app.listener.ContentTabClickListener;
import app.listener.ContentTabSelectedListener;
import per.goweii.actionbarex.ActionBarEx;
import text.Strings;
import app.cache.BaseActivity;

/**
 * Tabbed local-file browser: four LibraryListFragment pages plus a menu that broadcasts filter and
 * search actions for the current page.
 */
public class ContentFileActivity extends BaseActivity {

    public TabLayout tabLayout;
    /**
     * Static, so it is shared by every instance and outlives the activity. It starts at -1, in
     * which case the menu falls back to type code 2.
     */
    public static int selectedTab = -1;
    public ViewPager viewPager;
    /**
     * Fragment order must match the tab titles and icons built in onCreate.
     */
    public ArrayList fragments;
    public FileListReceiver fileListReceiver;
    public FindFileMenu popupMenu;

    /**
     * Holds an explicit activity reference. The constructor casts it, so the activity passed must
     * be a ContentFileActivity.
     */
    public static final class FileListReceiver extends BroadcastReceiver {
        public ContentFileActivity activity;

        public FileListReceiver(Activity activity) {
            this.activity = (ContentFileActivity) activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action reaching this receiver is ignored.
            if(intent.getAction().equals("FileListAction")) {
                activity.finish();
            }
        }
    }

    public static final class TabPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public List<String> titles;

        /**
         * The lists are kept as given, and titles is indexed by the same positions as fragments,
         * so both must have the same size.
         */
        public TabPagerAdapter(FragmentManager fragmentManager, List fragments, List titles) {
            super(fragmentManager);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // This is the only place in this file that writes selectedTab; the check skips the
            // write when the page has not changed.
            super.setPrimaryItem(container, position, object);
            if(selectedTab != position) {
                ContentFileActivity.selectedTab = position;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in onCreate, so each page always uses the same instance.
            return this.fragments.get(position);
        }
    }

    public ContentFileActivity() {
        super();
        this.fragments = new ArrayList();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_content_file);
        this.tabLayout = (TabLayout)this.findViewById(R.id.tlFileList);
        this.viewPager = (ViewPager)this.findViewById(R.id.vpFileList);
        
        // Titles come from Strings.values in the order 41, 40, 42, 43, pairing with fragment type
        // codes 2, 1, 3, 4.
        String[] titles = new String[]{Strings.values[41], Strings.values[40], Strings.values[42], Strings.values[43]};
        ArrayList<String> tabTitles = new ArrayList<>();
        for(int i = 0; i < titles.length; ++i) {
            tabTitles.add(titles[i]);
        }
        // setupWithViewPager later rebuilds the tabs from the adapter's page titles. This is why
        // the custom views are attached only after that call.
        for(int i = 0; i < tabTitles.size(); ++i) {
            TabLayout.Tab tab = this.tabLayout.newTab();
            tab.setText(tabTitles.get(i));
            this.tabLayout.addTab(tab);
        }

        // Page-to-type mapping is 0→2, 1→1, 2→3, 3→4; the menu's selectedTab translation must
        // mirror it.
        this.fragments.add(new LibraryListFragment(2));
        this.fragments.add(new LibraryListFragment(1));
        this.fragments.add(new LibraryListFragment(3));
        this.fragments.add(new LibraryListFragment(4));
        TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager(), this.fragments, tabTitles);
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        int[] icons = new int[]{R.mipmap.folder, R.mipmap.movie, R.mipmap.album, R.mipmap.author};
        for(int i = 0; i < tabTitles.size(); ++i) {
            TabLayout.Tab t = this.tabLayout.getTabAt(i);
            View view = LayoutInflater.from(((Context)this)).inflate(R.layout.common_tab_item_list, null);
            TextView textView = view.findViewById(R.id.text_desc);
            if(textView != null) {
                textView.setText(tabTitles.get(i));
            }

            ImageView picDesc = view.findViewById(R.id.pic_desc);
            if(picDesc != null) {
                picDesc.setImageResource(icons[i]);
                // Tapping the tab icon is handled by ContentTabClickListener for this tab.
                picDesc.setOnClickListener(new ContentTabClickListener(this, t));
            }

            t.setCustomView(view);
        }

        this.tabLayout.addOnTabSelectedListener(new ContentTabSelectedListener(this));
        // Clearing the selection first makes selecting tab 0 count as a new selection for the
        // listener, rather than a reselection.
        tabLayout.selectTab(null, true);
        tabLayout.selectTab(tabLayout.getTabAt(0), true);
        // ViewPager raises values below 1 to 1, so adjacent pages are still kept alive.
        this.viewPager.setOffscreenPageLimit(0);
        // Records "0" as the last shown file type every time this screen is created.
        SettingsStore.getInstance().putString("last_show_file_type", "0");
        ActionBarEx actionBar = this.findViewById(R.id.file_content_abc);
        ((TextView)actionBar.findViewById(R.id.abc_common_title)).setText("本地文件");
        actionBar.findViewById(R.id.btn_menu_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentFileActivity.this.finish();
            }
        });
        actionBar.findViewById(R.id.btn_menu_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                // The menu is created on the first tap and reused, so its check marks persist
                // between openings.
                if(popupMenu == null) {
                    popupMenu = new FindFileMenu(ContentFileActivity.this, new MenuPopup.MenuItemListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Translates the current page into its fragment type code; for example
                            // selectedTab 2 gives 3. A value of -1 or any unknown value keeps 2.
                            int contentFileType = 2;
                            if(selectedTab == 0) {
                                contentFileType = 2;
                            }
                            else if(selectedTab == 1) {
                                contentFileType = 1;
                            }
                            else if(selectedTab == 2) {
                                contentFileType = 3;
                            }
                            else if(selectedTab == 3) {
                                contentFileType = 4;
                            }

                            // Filter values sent as "FileTypeFilter": 1 audio only, 2 video only,
                            // 0 all files.
                            int fileFilterType = 1;
                            // Item 0 broadcasts a search request for the current page type; item 1
                            // opens the scan-folder picker without a broadcast.
                            if(position == 0) {
                                Intent intent = new Intent("SearchFileFilter");
                                intent.putExtra("intent_extra_content_pos", contentFileType);
                                ContentFileActivity.this.sendBroadcast(intent);
                            }
                            else if(position == 1) {
                                Context context = ContentFileActivity.this;
                                Intent intent = new Intent();
                                intent.setClass(context, SelectScanFolderActivity.class);
                                context.startActivity(intent);
                            }
                            else if(position == 2) {
                                // Items 2 to 4 act as a radio group: the chosen one gets "√" and
                                // the other two lose it. Offsets from position keep the targets at
                                // indices 2, 3 and 4.
                                ContentFileActivity.this.popupMenu.updateItemText(position, "只看音频文件 √");
                                ContentFileActivity.this.popupMenu.updateItemText(position + 1, "只看视频文件");
                                ContentFileActivity.this.popupMenu.updateItemText(position + 2, "全部文件");
                                fileFilterType = 1;
                                Intent intent = new Intent("OnlyShowFilterFile");
                                intent.putExtra("FileTypeFilter", fileFilterType);
                                intent.putExtra("intent_extra_content_pos", contentFileType);
                                ContentFileActivity.this.sendBroadcast(intent);
                            }
                            else if(position == 3) {
                                ContentFileActivity.this.popupMenu.updateItemText(position - 1, "只看音频文件");
                                ContentFileActivity.this.popupMenu.updateItemText(position, "只看视频文件 √");
                                ContentFileActivity.this.popupMenu.updateItemText(position + 1, "全部文件");
                                fileFilterType = 2;
                                Intent intent = new Intent("OnlyShowFilterFile");
                                intent.putExtra("FileTypeFilter", fileFilterType);
                                intent.putExtra("intent_extra_content_pos", contentFileType);
                                ContentFileActivity.this.sendBroadcast(intent);
                            }
                            else if(position == 4) {
                                ContentFileActivity.this.popupMenu.updateItemText(position - 2, "只看音频文件");
                                ContentFileActivity.this.popupMenu.updateItemText(position - 1, "只看视频文件");
                                ContentFileActivity.this.popupMenu.updateItemText(position, "全部文件 √");
                                fileFilterType = 0;
                                Intent intent = new Intent("OnlyShowFilterFile");
                                intent.putExtra("FileTypeFilter", fileFilterType);
                                intent.putExtra("intent_extra_content_pos", contentFileType);
                                ContentFileActivity.this.sendBroadcast(intent);
                            }

                            // Dismissed after every item, including positions not handled above.
                            popupMenu.dismiss();
                        }

                        @Override
                        public void onItemLongClick(int position) {
                        }
                    });
                }

                // Height grows by 45.5 per item; with five items that is 227.5.
                popupMenu.setSize(160f, ((float)popupMenu.getItemCount())*45.5f);
                popupMenu.showAsDropDown(anchor);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FileListAction");
        this.fileListReceiver = new FileListReceiver(this);
        // Paired with the unregister call in onDestroy.
        registerReceiver(this.fileListReceiver, intentFilter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that stopped before registering.
        if(this.fileListReceiver != null) {
            unregisterReceiver(this.fileListReceiver);
        }
    }
}
