/*
 * Creates an album from the dialog's name field when the create button is tapped, shows a toast
 * with the outcome and passes that outcome to the caller's callback. When expire_state is 1 and
 * the store holds more than one album, creation is blocked with a message before the name is read.
 */
package com.example.ffmpeg_test.Util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.R;

import java.util.AbstractMap;

public final class CreateAlbumClickListener implements View.OnClickListener {
    public final AlbumDialogs.AlbumCreateCallback callback;
    public final Dialog dialog;
    public final EditText input;
    public final TextView tipView;

    public CreateAlbumClickListener(Dialog dialog, EditText input, TextView tipView, AlbumDialogs.AlbumCreateCallback callback) {
        this.dialog = dialog;
        this.input = input;
        this.tipView = tipView;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        AbstractMap<String, SettingsStore.AlbumInfo> albums;
        if (SettingsStore.getInstance().getInt("expire_state", 0) == 1 && (albums = SettingsStore.getInstance().getAlbums()) != null && albums.size() > 1) {
            Dialog dialog = this.dialog;
            AppUtil.showMessage(dialog.getContext(), "非vip用户只能创建一个合集 请升级为Pro版");
            return;
        }
        String name = this.input.getText().toString();
        // Only an empty string is rejected; the name is not trimmed, so spaces alone pass.
        if (name.length() == 0) {
            Toast.makeText(this.dialog.getContext(), "请输入名字", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean ok = SettingsStore.getInstance().createAlbum(name);
        if (ok) {
            Toast.makeText(this.dialog.getContext(), "创建成功 " + name, Toast.LENGTH_SHORT).show();
            // On success the field is cleared, the panel hidden and the tip label reset, matching
            // the closed state that AlbumPanelToggleListener checks.
            this.input.setText("");
            this.dialog.findViewById(R.id.panel_new_album).setVisibility(View.GONE);
            this.tipView.setText("新建合集");
        } else {
            Toast.makeText(this.dialog.getContext(), "创建失败，该专辑名已存在 " + name, Toast.LENGTH_SHORT).show();
        }
        // Both outcomes reach the callback and the analytics event; the earlier returns reach
        // neither.
        this.callback.onAlbumCreated(ok);
        Analytics.logEvent("create_album", name);
    }
}
