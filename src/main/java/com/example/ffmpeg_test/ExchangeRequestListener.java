/*
 * Confirm handler for the exchange button of the user-mark dialog. It reads the code from the
 * given input and rejects an empty one with a toast. Otherwise it posts a JSON body to
 * "/exchangeReq". The reply is routed through CheckExchangeCallback into an ExchangeCallback,
 * which updates resultView and can dismiss the dialog.
 */
package com.example.ffmpeg_test;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.HttpClient;
import app.dialog.BaseDialog;
import listener.CheckExchangeCallback;

public final class ExchangeRequestListener implements BaseDialog.DialogActionCallback {
    public final UserMenuItemListener owner;
    public final EditText input;
    public final TextView resultView;
    public final BaseDialog dialog;

    public ExchangeRequestListener(UserMenuItemListener owner, EditText input, TextView resultView, BaseDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.resultView = resultView;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        String vipcode = input.getEditableText().toString();
        if (vipcode.length() == 0) {
            Toast.makeText(owner.activity, "兑换码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        UserListActivity activity = owner.activity;
        ExchangeCallback callback = new ExchangeCallback(this);
        // Body example: a stored last user name "u1" and code "X1" give
        // {"userName":"u1","vipCode":"X1"}; an empty stored name leaves userName out.
        JSONObject object = new JSONObject();
        try {
            String lastUserName = SettingsStore.getInstance().getString("last_user_name");
            if (lastUserName.length() > 0) {
                object.put("userName", lastUserName);
            }
            object.put("vipCode", vipcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/exchangeReq", object.toString(), new CheckExchangeCallback(activity, callback));
    }

    @Override
    public void onCancel() {}
}
