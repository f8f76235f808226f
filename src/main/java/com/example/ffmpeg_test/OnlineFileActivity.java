/*
 * Browses online resources grouped into categories shown as tabs above a file list. onCreate posts
 * the uid to /getOnlineFile with an OnlineFileCallback bound to this activity. UiHandler, on the
 * main looper, reacts to message 1 by building one tab per entry in the shared categories field
 * and showing the first one, and to message 2 by showing a load-error tip. showCategory fills the
 * adapter from one category's items. Tapping a row opens the detail screen, or the login screen if
 * no user name is stored. onResume requests the download score and download URLs when a user name
 * exists.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.BaseActivity;
import app.listener.DownloadTipClickListener;
import app.listener.DownloadUrlCallback;
import app.listener.DownScoreCallback;
import app.listener.OnlineFileCallback;
import app.listener.TabSelectClickListener;
import app.listener.TabSelectListener;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineFileActivity extends BaseActivity implements OnlineFileAdapter.OnlineFileClickListener {
    public OnlineFileAdapter adapter;
    /**
     * Tied to the main looper, so handleMessage always runs on the UI thread and can touch views
     * whatever thread sends the message. It keeps a strong reference to the activity.
     */
    public static final class UiHandler extends android.os.Handler {
        public OnlineFileActivity activity;

        public UiHandler(OnlineFileActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            // The loop body ends in break, so it runs at most once and acts as a check for
            // non-null, non-empty categories. If categories are missing or empty, nothing changes
            // and the loading tip stays visible.
            if(message.what==1) {
                for (int i = 0; activity.categories != null
                        && activity.categories.size()!=0; i ++) {
                    View loadTip = activity.findViewById(R.id.panel_online_file_tips);
                    loadTip.setVisibility(View.GONE);
                    // These bundled icons are used only for categories whose url contains
                    // "_default_" and whose key is one of these three.
                    final HashMap<String, Integer> icons = new HashMap<>();
                    icons.put("movie", R.mipmap.movie);
                    icons.put("new_concept", R.mipmap.mp3);
                    icons.put("IELTS", R.mipmap.album);
                    activity.tabLayout = (TabLayout) activity.findViewById(R.id.tl_online_file);
                    activity.tabLayout.setVisibility(View.VISIBLE);
                    for (int j=0; j < activity.categories.size(); j ++ ){
                        OnlineCategory item = activity.categories.get(j);
                        final TabLayout.Tab tabC = activity.tabLayout.newTab();
                        LayoutInflater mInflater = LayoutInflater.from(activity);
                        View tabView = mInflater.inflate(R.layout.online_item_list, null);
                        TextView textView = tabView.findViewById(R.id.online_text_desc);
                        if(textView != null) {
                            textView.setText(item.title);
                        }

                        ImageView tabImg = tabView.findViewById(R.id.online_pic_desc);
                        if(tabImg != null) {
                            tabImg.setOnClickListener(new TabSelectClickListener(activity, tabC));
                            final String name = item.key;

                            // Icon choice, for example: key "movie" with a url containing
                            // "_default_" gets R.mipmap.movie. Key "abc" with the same url skips
                            // the bundled map and looks for the cached file
                            // download/online/pic/abc.jpg, loading it if it exists. Otherwise, if
                            // a non-empty url exists, a download thread fetches the image into
                            // that path.
                            boolean useDefault = item.url != null && item.url.length() > 0 && item.url.contains("_default_");
                            if(useDefault && icons.containsKey(name)) {
                                tabImg.setImageResource(icons.get(name));
                            } else {
                                String picDir = AppUtil.getStorageDir("download/online/pic");
                                String indexFileName =  picDir + "/" + name + ".jpg";
                                File destFile = new File(indexFileName);
                                // The key becomes part of a file path, so the path is checked to
                                // still resolve inside the pic directory. A key like "../x"
                                // resolves outside it, and the tab then gets neither a cached nor
                                // a downloaded image.
                                boolean inPicDir = isInsideDir(picDir, destFile);
                                if(inPicDir && destFile.exists()) {
                                    try {
                                        tabImg.setImageBitmap(BitmapFactory.decodeFile(indexFileName));
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                } else  if(inPicDir && item.url != null && item.url.length() > 0) {
                                    new OnlineFileAdapter.PicDownloadThread(item.url, indexFileName, activity, tabImg).start();
                                }
                            }
                        }
                        tabC.setCustomView(tabView);
                        // Tabs are added unselected so no selection event fires while building.
                        // Selection happens explicitly once the listener is attached.
                        activity.tabLayout.addTab(tabC, false);
                    }
                    CircleIndicatorView indicator = activity.findViewById(R.id.chapter_indicator);
                    if(indicator != null) {
                        indicator.setVisibility(View.GONE);
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setRadius(15);
                        // One indicator dot per category.
                        indicator.setCount(activity.categories.size());
                    }

                    activity.tabLayout.addOnTabSelectedListener(new TabSelectListener(activity, indicator));
                    // The first tab is selected only after the listener is attached, and
                    // showCategory(0) is also called directly so the list is filled either way.
                    activity.tabLayout.selectTab(activity.tabLayout.getTabAt(0), true);
                    activity.showCategory(0);
                    break;
                }
            } else if(message.what == 2) {
                // Error state: hides the progress bar, replaces the tip text and shows the tip
                // image. Each view is null-checked.
                ProgressBar pb = activity.findViewById(R.id.pb_online_file_tips);
                if(pb != null) {
                    pb.setVisibility(View.GONE);
                }
                TextView textView = activity.findViewById(R.id.tv_online_file_tips);
                if(textView != null) {
                    textView.setText("加载出错");
                }

                ImageView desc = activity.findViewById(R.id.img_online_file_tips);
                if(desc != null) {
                    desc.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Canonical paths resolve ".." and symbolic links before comparing. A separator is
         * appended to the base so that a sibling such as ".../pic2/x.jpg" does not match the
         * prefix ".../pic". The directory itself does not count as inside it. An IOException is
         * treated as outside.
         */
        private static boolean isInsideDir(String dir, File file) {
            try {
                String base = new File(dir).getCanonicalPath();
                String path = file.getCanonicalPath();
                return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * One category: title is the tab text, key selects the bundled icon and names the cached image
     * file, url is the icon source, and items become the list rows.
     */
    public static final class OnlineCategory {
        public String title;
        public String key;
        public String url;
        public ArrayList<CategoryItem> items;
        public int order = 0;
        public static final class CategoryItem {
            public String name;
            public String id;
            public String downloadUrl;
            public String size;
        }
    }

    /**
     * Created at field initialisation with this activity, so the handler exists before onCreate
     * starts any request.
     */
    public OnlineFileActivity.UiHandler handler = new OnlineFileActivity.UiHandler(this);
    public ArrayList<OnlineFileActivity.OnlineCategory> categories;
    public String uid;
    public int downScore = 0;
    public TabLayout tabLayout;
    /**
     * Clears the list first, so an index past the end leaves it empty. This expects categories to
     * be non-null. Each CategoryItem is copied field by field into a new OnlineFileItem.
     */
    public void showCategory(int catIndex) {
        this.adapter.items.clear();
        this.adapter.notifyDataSetChanged();
        if(catIndex >= categories.size()) {
            return ;
        }
        OnlineCategory category = categories.get(catIndex);
        if(category.items != null && category.items.size() > 0) {
            for (int i = 0; i <category.items.size(); i ++) {
                String name = category.items.get(i).name;
                OnlineFileAdapter.OnlineFileItem item = new OnlineFileAdapter.OnlineFileItem(name, OnlineFileActivity.this);
                item.id = category.items.get(i).id;
                item.downloadUrl = category.items.get(i).downloadUrl;
                item.size = category.items.get(i).size;
                this.adapter.items.add(item);
            }
        }
    }
    @Override
    public void onItemClick(View vi, int pos) {
        // The title and id are logged together. An empty stored user name counts as logged out,
        // and the login screen opens instead of the detail screen.
        String title = ((OnlineFileAdapter.OnlineFileItem)adapter.items.get(pos)).title;
        String fileId = ((OnlineFileAdapter.OnlineFileItem)adapter.items.get(pos)).id;
        Analytics.logEvent("online_file_item", title+"_"+fileId);
        Intent intent = new Intent();
        String userName = SettingsStore.getInstance().getString("last_user_name");
        if(userName.length() == 0) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            intent.setClass(this, LoginActivity.class);
        } else {
            intent.setClass(this, OnlineFileDetailActivity.class);
            intent.putExtra("OnlineFileName", title);
            intent.putExtra("OnlineFileId", fileId);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file);
        actionBarId = R.id.online_file_abc;
        title = "在线资源";
        setupActionBar();

        // The uid is read here because every request body in this activity includes it.
        uid = AppUtil.getUid();
        View menuView = findViewById(R.id.tv_menu_more);
        if(menuView != null) {
            menuView.setVisibility(View.VISIBLE);
            menuView.setOnClickListener(new DownloadTipClickListener(OnlineFileActivity.this));
        }

        RecyclerView rv = findViewById(R.id.rv_online_file_detail);
        adapter = new OnlineFileAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
        adapter.listener = this;

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getOnlineFile", params.toString(), new OnlineFileCallback(this));
    }
    @Override
    public void onResume() {
        super.onResume();
        JSONObject params = new JSONObject();
        boolean loggedIn = true;
        try {
            params.put("uid", uid);
            final String lastUserName = SettingsStore.getInstance().getString("last_user_name");
            loggedIn = lastUserName.length() > 0;
            if(loggedIn) {
                params.put("userName", lastUserName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(loggedIn) {
            HttpClient.post("/getDownScore", params.toString(), new DownScoreCallback(this));
        }

        params = new JSONObject();
        loggedIn = true;
        try {
            params.put("uid", uid);
            final String lastUserName = SettingsStore.getInstance().getString("last_user_name");
            loggedIn = lastUserName.length() > 0;
            if(loggedIn) {
                params.put("userName", lastUserName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(loggedIn) {
            String url = "/getDownUrl";
            HttpClient.post(url, params.toString(), new DownloadUrlCallback());
        }
    }
}
