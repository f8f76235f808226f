/*
 * Shows the album detail screen's overflow menu and carries out its entries. A click on multi_sel
 * turns on selection, a click on add_recycle stores the checked file indexes as the album's loop
 * set, and a click on sort opens a dialog of four sort tabs; reset acts only on a long click,
 * which clears the loop set. Picking a sort tab saves the tab index in the album's stored info,
 * reorders the album's stored file list with the matching comparator and reloads the files. Every
 * click or long click dismisses the popup.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import app.cache.MediaLibrary;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.listener.AlbumComparator;
import app.listener.AlbumNameComparator;
import app.listener.AlbumSizeComparator;
import app.listener.DialogDismissCallback;
import androidx.core.content.ContextCompat;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

public final class AlbumMenuClickListener implements View.OnClickListener {
    public final AlbumDetailActivity activity;

    public AlbumMenuClickListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        final MenuPopup popup = new MenuPopup(this.activity, null);
        ArrayList items = new ArrayList();
        // List order fixes the positions the listener checks: 0 multi_sel, 1 add_recycle, 2 reset,
        // 3 sort.
        items.add(new MenuAdapter.MenuItem("多选", "multi_sel", R.mipmap.icon_list));
        items.add(new MenuAdapter.MenuItem("所选文件加入本次循环", "add_recycle", R.mipmap.icon_ex_outside));
        items.add(new MenuAdapter.MenuItem("重置循环(长按)", "reset", R.mipmap.reset_ab));
        items.add(new MenuAdapter.MenuItem("文件排序", "sort", R.mipmap.icon_sort));
        popup.listener = new MenuPopup.MenuItemListener() {
            @Override
            public final void onItemClick(int pos) {
                // A plain click on position 2 falls through to the dismiss, so reset acts only on
                // a long click.
                if (pos == 0) {
                    AlbumMenuClickListener.this.activity.adapter.setSelectMode(0);
                } else if (pos == 1) {
                    MediaFileAdapter adapter = AlbumMenuClickListener.this.activity.adapter;
                    Objects.requireNonNull(adapter);
                    ArrayList<Integer> selected = new ArrayList<>();
                    int idx = 0;
                    // Every adapter item is cast to PlayableFileItem, so the list must hold only
                    // that type. idx counts every item, so the saved values are adapter positions;
                    // for example, check states 1,0,1 give [0, 2].
                    for (MediaFileAdapter.MediaFileItem item : (ArrayList<MediaFileAdapter.MediaFileItem>) adapter.items) {
                        MediaFileAdapter.PlayableFileItem playable = (MediaFileAdapter.PlayableFileItem) item;
                        if (playable.checkState == 1) {
                            selected.add(idx);
                        }
                        idx++;
                    }
                    String toast;
                    if (selected.size() > 0) {
                        AlbumDetailActivity ctx = AlbumMenuClickListener.this.activity;
                        // Saving comes first, then select mode -1 and applySelectionState. With
                        // nothing checked, the stored set and the select mode are left unchanged
                        // and only the toast shows.
                        ctx.cacheStore.setRecycleIndexes(ctx.albumName, selected);
                        AlbumMenuClickListener.this.activity.adapter.setSelectMode(-1);
                        AlbumDetailActivity.applySelectionState(AlbumMenuClickListener.this.activity);
                        toast = "加入成功";
                    } else {
                        toast = "没有选择文件";
                    }
                    Toast.makeText(AlbumMenuClickListener.this.activity, toast, Toast.LENGTH_SHORT).show();
                } else if (pos == 3) {
                    // 排序文件 弹框
                    final BaseDialog dlg = new BaseDialog(AlbumMenuClickListener.this.activity, R.layout.sort_file_dialog, 280, 240, false);
                    // Only the quit button gets a handler here; sort choices act as soon as a tab
                    // is selected, with no confirm step.
                    dlg.bindClickActions(R.id.btn_dlg_quit, new DialogDismissCallback(dlg));

                    // Label order must match the tab indexes the selection handler switches on: 0
                    // and 1 use AlbumNameComparator then AlbumComparator, and 2 and 3 use
                    // AlbumSizeComparator.
                    ArrayList<String> sortNames = new ArrayList<>();
                    sortNames.add("文件名正序");
                    sortNames.add("文件名逆序");
                    sortNames.add("时长正序");
                    sortNames.add("时长逆序");

                    final TabLayout tabLayout = dlg.findViewById(R.id.tl_file_sort_mode);
                    for (int i = 0; i < sortNames.size(); i++) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        View tabView = LayoutInflater.from(AlbumMenuClickListener.this.activity).inflate(R.layout.label_play_mode_item, null);
                        ((TextView) tabView).setText(sortNames.get(i));
                        tab.setCustomView(tabView);
                        // Tabs are added unselected, so none is chosen until selectTab runs below,
                        // and that first onTabSelected call is what styles the tabs.
                        tabLayout.addTab(tab, false);
                    }

                    tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        public final void onTabSelected(TabLayout.Tab selected) {
                            // Restyles all tabs on each selection: the chosen one gets lab_select2
                            // with Yellow50 text, the rest get lab_no_select with Grey400.
                            for (int i = 0; i < sortNames.size(); i++) {
                                TabLayout.Tab tab = tabLayout.getTabAt(i);
                                if (tab == null) break;
                                View tabView = tab.getCustomView();
                                if (tabView != null) {
                                    if (i == selected.getPosition()) {
                                        tabView.setBackgroundResource(R.drawable.lab_select2);
                                        TextView tv = (TextView) tabView;
                                        tv.setTextColor(ContextCompat.getColor(activity.context, R.color.Yellow50));
                                    } else {
                                        tabView.setBackgroundResource(R.drawable.lab_no_select);
                                        TextView tv = (TextView) tabView;
                                        tv.setTextColor(ContextCompat.getColor(activity.context, R.color.Grey400));
                                    }
                                }
                            }
                            // The work below runs only when the tab differs from pendingIndex. The
                            // default selection further down sets pendingIndex first, so opening
                            // the dialog does not re-sort or save.
                            if (AlbumMenuClickListener.this.activity.pendingIndex != selected.getPosition()) {
                                AlbumMenuClickListener.this.activity.pendingIndex = selected.getPosition();
                                SettingsStore store = AlbumMenuClickListener.this.activity.cacheStore;
                                String name = AlbumMenuClickListener.this.activity.albumName;
                                // Reloading before the edit makes the save start from the stored
                                // state; a missing album or an empty map is skipped without
                                // writing.
                                store.load();
                                if (store.albums != null && store.albums.size() != 0 && store.albums.containsKey(name)) {
                                    store.albums.get(name).index = selected.getPosition();
                                    store.save();
                                }

                                AlbumDetailActivity pendingIndex = activity;
                                // An album with no stored paths skips sorting and goes straight to
                                // loadFiles.
                                LinkedList<String> paths = pendingIndex.cacheStore.getAlbumFiles(pendingIndex.albumName);
                                if (paths != null && paths.size() != 0) {
                                    // Paths with no loaded track keep their order after the
                                    // sorted tracks, so the rewritten list below loses none.
                                    LinkedHashMap<String, MediaLibrary.Track> tracks = MediaLibrary.loadTracks(false);
                                    ArrayList<MediaLibrary.Track> trackList = new ArrayList<>();
                                    ArrayList<String> unknownPaths = new ArrayList<>();
                                    for (int i = 0; i < paths.size(); i++) {
                                        MediaLibrary.Track track = tracks.get(paths.get(i));
                                        if (track != null) {
                                            trackList.add(track);
                                        } else {
                                            unknownPaths.add(paths.get(i));
                                        }
                                    }
                                    // pendingIndex 0 or 1 sorts by name and then by
                                    // AlbumComparator. List.sort is stable, so the second pass
                                    // decides the order and tracks it treats as equal keep their
                                    // name order. Values other than 0 to 3 leave the album order.
                                    int index = pendingIndex.pendingIndex;
                                    if (index != 2 && index != 3) {
                                        if (index == 0 || index == 1) {
                                            trackList.sort(new AlbumNameComparator(pendingIndex));
                                            trackList.sort(new AlbumComparator(pendingIndex));
                                        }
                                    } else {
                                        trackList.sort(new AlbumSizeComparator(pendingIndex));
                                    }

                                    ArrayList<String> sortedPaths = new ArrayList<>();
                                    for (MediaLibrary.Track t : trackList) {
                                        sortedPaths.add(t.path);
                                    }
                                    // Sorted paths come first, then unknown ones. Each path lands
                                    // in exactly one list, so sortedPaths has as many entries as
                                    // paths; for example, 5 paths with 1 unknown give 4 sorted
                                    // paths followed by that 1.
                                    sortedPaths.addAll(unknownPaths);

                                    SettingsStore albumStore = pendingIndex.cacheStore;
                                    String albumName = pendingIndex.albumName;
                                    // Loaded again before the rewrite so the index saved above is
                                    // part of the state written back.
                                    albumStore.load();
                                    if (albumStore.albums != null && albumStore.albums.size() != 0 && albumStore.albums.containsKey(albumName)) {
                                        SettingsStore.AlbumInfo info = (SettingsStore.AlbumInfo) albumStore.albums.get(albumName);
                                        Objects.requireNonNull(info);
                                        // The stored list is replaced only when the new one is
                                        // non-empty; once the album is found, the store is saved
                                        // either way.
                                        if (!(sortedPaths.size() == 0)) {
                                            info.files.clear();
                                            for (String sortedPath : sortedPaths) {
                                                info.files.add(sortedPath);
                                            }
                                        }

                                        albumStore.save();
                                    }
                                }

                                // The reload runs for any changed tab, even when the stored list
                                // was left as it was.
                                AlbumMenuClickListener.this.activity.loadFiles();
                            }
                        }

                        public final void onTabReselected(TabLayout.Tab tab) {
                        }

                        public final void onTabUnselected(TabLayout.Tab tab) {
                        }
                    });

                    // 默认选中上次保存的 index
                    AlbumDetailActivity ctx = AlbumMenuClickListener.this.activity;
                    SettingsStore.AlbumInfo selectedAlbum = ctx.cacheStore.getAlbums().get(ctx.albumName);
                    // pendingIndex is matched to the saved index before selectTab, so the guard
                    // above sees no change and the dialog opens styled on the saved tab without
                    // sorting.
                    ctx.pendingIndex = selectedAlbum.index;
                    TabLayout.Tab defaultTab = tabLayout.getTabAt(selectedAlbum.index);
                    tabLayout.selectTab(defaultTab, true);

                    dlg.show();
                }

                popup.dismiss();
            }

            @Override
            public final void onItemLongClick(int pos) {
                if (pos == 2) {
                    AlbumDetailActivity ctx = AlbumMenuClickListener.this.activity;
                    ctx.adapter.setSelectMode(0);
                    // Passing null for the indexes clears the album's loop set, and select mode 0
                    // is set before the state is applied.
                    ctx.cacheStore.setRecycleIndexes(ctx.albumName, null);
                    AlbumDetailActivity.applySelectionState(ctx);
                    Toast.makeText(AlbumMenuClickListener.this.activity, "重置成功,所有文件都会循环", Toast.LENGTH_SHORT).show();
                }

                popup.dismiss();
            }
        };

        popup.setItems(items);
        // 185 wide and 45.5 per item, so the four items give a 182-tall popup.
        float width = 92.5F * 2.0F;
        float height = 22.75F * items.size() * 2.0F;
        popup.setSize(width, height);
        popup.showAsDropDown(view);
    }
}
