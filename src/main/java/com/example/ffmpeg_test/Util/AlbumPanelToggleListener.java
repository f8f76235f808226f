/*
 * Opens or closes the new-album naming panel when the tip text is tapped, and swaps the tip label
 * to match. When expire_state is 1 and the store holds more than one album, it shows a limit
 * message instead and leaves the panel as it is.
 */
package com.example.ffmpeg_test.Util;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.AbstractMap;

public final class AlbumPanelToggleListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View panel;
    public final TextView tipView;

    public AlbumPanelToggleListener(Dialog dialog, View panel, TextView tipView) {
        this.dialog = dialog;
        this.panel = panel;
        this.tipView = tipView;
    }

    @Override
    public final void onClick(View v) {
        AbstractMap<String, SettingsStore.AlbumInfo> albums;
        if (SettingsStore.getInstance().getInt("expire_state", 0) == 1 && (albums = SettingsStore.getInstance().getAlbums()) != null && albums.size() > 1) {
            Dialog dialog = this.dialog;
            AppUtil.showMessage(dialog.getContext(), "非vip用户只能创建一个合集 请升级为Pro版");
            return;
        }
        TextView btnText = this.tipView;
        // The panel's current visibility is the only state. CreateAlbumClickListener hides the
        // panel and restores the same label after a successful create, so the next tap opens it
        // again.
        if (this.panel.getVisibility() == View.VISIBLE) {
            this.panel.setVisibility(View.GONE);
            btnText.setText("新建合集");
            return;
        }
        this.panel.setVisibility(View.VISIBLE);
        btnText.setText("取消新建");
    }
}
