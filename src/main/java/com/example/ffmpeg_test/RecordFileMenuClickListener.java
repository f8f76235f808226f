/*
 * Shows a one-entry menu whose long click deletes each recorded file listed in the settings store
 * and removes it from the media library. It then clears the stored list and the screen's adapter.
 * A plain click does nothing, not even dismiss the popup.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.cache.MediaLibrary;
import app.dialog.MenuPopup;
import com.example.ffmpeg_test.Util.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public final class RecordFileMenuClickListener implements View.OnClickListener {
    public final RecordFileActivity activity;

    public RecordFileMenuClickListener(RecordFileActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        final MenuPopup popup = new MenuPopup(this.activity, null);
        ArrayList items = new ArrayList();
        items.add(new MenuAdapter.MenuItem("长按全部删除", "remove_all", R.mipmap.icon_del));
        popup.listener = new MenuPopup.MenuItemListener() {
            public final void onItemClick(int position) {
            }

            public final void onItemLongClick(int position) {
                LinkedList paths = SettingsStore.getInstance().getRecordList();
                try {
                    for (int i = 0; i < paths.size(); ++i) {
                        String path = (String) paths.get(i);
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                            // The flag is true only for the last index; for example, 3 paths give
                            // false, false, true, and if the last path's file is missing, no call
                            // gets true.
                            MediaLibrary.removeTrack(path, i == paths.size() - 1);
                        }
                    }
                    // The stored list is cleared even when some files were already absent. An
                    // exception skips both clears, but the popup is still dismissed below.
                    SettingsStore.getInstance().clearRecordPaths();
                    RecordFileMenuClickListener.this.activity.recordAdapter.clearItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popup.dismiss();
            }
        };
        popup.setItems(items);
        float w = 80.0F * 2.0F;
        // 160 wide and 45.5 per item, so one item gives a 45.5-tall popup.
        popup.setSize(w, items.size() * 45.5F);
        popup.showAsDropDown(view);
    }
}
