package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.cache.BaseActivity;
import app.cache.PlaybackNotification;
import app.listener.AboutMeFragment;
import app.listener.DelayedFinishTask;
import app.listener.FloatDragCallback;
import app.listener.HomeLaunchClickListener;
import app.listener.HomeTabClickListener;
import app.listener.HomeTabSelectedListener;
import app.listener.PlayButtonClickListener;
import app.listener.PlaybackControlListener;

import com.example.ffmpeg_test.Util.MyViewPager;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.SwipeTouchListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The launcher: the player, the file hub and the about page as three tabs. It also quits after the
 * sleep time set in the settings, and, while the app is in the background and the setting asks
 * for it, shows a floating play button with a button back to the app.
 */
public class HomeActivity extends BaseActivity {
    public TabLayout tabLayout;
    public MyViewPager viewPager;
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public WindowManager windowManager;
    public View floatView;
    public Thread quitThread;
    public final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sleep-timer change always cancels the running timer first, so at most one quit
            // thread is ever running.
            if ("ActionSleepQuitChange".equals(intent.getAction())) {
                if (quitThread != null) {
                    // The old task is only interrupted. It ends only if DelayedFinishTask stops
                    // when interrupted.
                    quitThread.interrupt();
                    quitThread = null;
                }
                if (intent.getIntExtra("intent_extra_sleep_quit_on_off", 0) == 1) {
                    // The span defaults to 30 when the extra is missing. DelayedFinishTask decides
                    // its unit.
                    quitThread = new Thread(new DelayedFinishTask(HomeActivity.this,
                            intent.getIntExtra("intent_extra_sleep_quit_on_span", 30)));
                    quitThread.start();
                }
            } else if (floatView != null) {
                // Any other action is a play-state update for the floating button, ignored while
                // no button is shown. Only state 1 shows pause. A missing extra defaults to 2 and
                // shows play.
                floatView.findViewById(R.id.float_play).setBackgroundResource(intent.getIntExtra("play_state", 2) == 1
                        ? R.mipmap.icon_pause : R.mipmap.icon_play);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabLayout = findViewById(R.id.home_tab_layout);
        viewPager = findViewById(R.id.home_view_pager);
        // The order added here fixes the tab order (player, files, about). The titles and icons
        // arrays below follow the same order.
        fragments.add(new HomeFragment());
        fragments.add(new FileCategoryFragment());
        fragments.add(new AboutMeFragment());
        // A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab is resumed. The others
        // stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // The cast relies on the player being at index 0.
        viewPager.setRemoteCtl(new PlaybackControlListener((HomeFragment) fragments.get(0)));
        String[] titles = {"播放", "文件", "我的"};
        int[] icons = {R.mipmap.icon_play, R.mipmap.documents, R.mipmap.author};
        for (int i = 0; i < titles.length; i++) {
            // getTabAt returns tabs here only because setupWithViewPager has already made one tab
            // per page.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, null);
            ((TextView) view.findViewById(R.id.text_desc)).setText(titles[i]);
            ImageView pic = view.findViewById(R.id.pic_desc);
            pic.setImageResource(icons[i]);
            pic.setOnClickListener(new HomeTabClickListener(this, tab));
            tab.setCustomView(view);
        }
        tabLayout.addOnTabSelectedListener(new HomeTabSelectedListener(this));
        // Clearing the selection first turns the selection of tab 0 into a change, so the selected
        // listener runs for it.
        tabLayout.selectTab(null, true);
        tabLayout.selectTab(tabLayout.getTabAt(0), true);

        IntentFilter filter = new IntentFilter("ActionSleepQuitChange");
        filter.addAction("PlayActionOnFloat");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to this receiver.
        registerReceiver(homeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        PlaybackNotification.getInstance(getApplicationContext()).showIfEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the app removes the floating button, so it exists only while the app is
        // away.
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SettingsStore settings = SettingsStore.getInstance();
        // Nothing is added unless the setting is 1, no button is shown yet, and overlay permission
        // is granted on API 23 and up.
        if (settings.getInt("last_background_float", 0) != 1 || floatView != null
                || (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this))) {
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key input with whatever window is behind the button.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With START|TOP, x and y are offsets from the top left corner. Unsaved positions start at
        // 0, 300.
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = settings.getInt("last_background_float_x", 0);
        params.y = settings.getInt("last_background_float_y", 300);
        // The window is dragged by its edge; its buttons play or pause and bring the app back.
        floatView = getLayoutInflater().inflate(R.layout.float_view, null);
        View play = floatView.findViewById(R.id.float_play);
        play.setBackgroundResource(PlayerController.getInstance().isPlaying() ? R.mipmap.icon_pause : R.mipmap.icon_play);
        play.setOnClickListener(new PlayButtonClickListener(this, play));
        floatView.findViewById(R.id.float_home).setOnClickListener(new HomeLaunchClickListener(this));
        // FloatDragCallback gets the same params object, so a drag moves the window by changing
        // these values.
        floatView.setOnTouchListener(new SwipeTouchListener(new FloatDragCallback(this, params)));
        windowManager.addView(floatView, params);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here, before super.
        unregisterReceiver(homeReceiver);
        PlaybackNotification.getInstance(getApplicationContext()).hide();
        super.onDestroy();
    }
}
