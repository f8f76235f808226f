/*
 * Handles popup menu choices for one list row. "vip" opens a dialog to grant VIP months, and
 * "mark" opens a dialog to annotate a user, copy its name or uid, and check then redeem an
 * exchange code. "del" deletes certain uids on a background thread. User data comes from the
 * adapter item at position, with JSON in the item's subtitle as fallback. The menu is dismissed
 * after every click.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.ClipboardHelper;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.SettingsStore;
import com.example.ffmpeg_test.Util.HttpClient;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.listener.ChargeOwner;
import app.listener.ChargeVipTask;
import listener.CheckExchangeCallback;
import app.listener.DeleteUidRunnable;
import app.listener.MarkUserCallback;
import app.listener.MarkUserRunnable;
import app.listener.DeleteUidCallback;

/** 右键菜单命令事件监听器 */
public final class UserMenuItemListener implements MenuPopup.MenuItemListener {
    public final UserListActivity activity;
    public final MenuPopup menu;
    /**
     * Row index into activity.adapter, read when an item is clicked, not when the menu is built.
     */
    public final int position;

    public UserMenuItemListener(UserListActivity activity, MenuPopup menu, int position) {
        this.activity = activity;
        this.menu = menu;
        this.position = position;
    }

    @Override
    public void onItemLongClick(int itemId) {
        MenuAdapter.MenuItem item = menu.getItem(itemId);
        String tag = (item==null)?"":item.tag;
        if (Objects.equals(tag, "vip")) {
        }
        menu.dismiss();
    }

    @Override
    public void onItemClick(int itemId) {
        // An empty tag when itemId has no item matches no branch, so the menu just closes.
        String tag = "";
        MenuAdapter.MenuItem item = menu.getItem(itemId);
        if (item != null) {
            tag = item.tag;
        }
        if (Objects.equals(tag, "vip")) {
            String uid = activity.adapter.getItem(position).uid;
            String userName = activity.adapter.getItem(position).userName;
            if (userName == null || userName.length() == 0) {
                // When the item has no user name, the "user_name" key of the subtitle JSON is used
                // instead.
                String userInfo = activity.adapter.getItem(position).subtitle;
                if (userInfo != null && userInfo.length() > 0) {
                    userName = Analytics.getJsonString(userInfo, "user_name");
                }
            }
            // With no name from either source only a toast appears and no dialog opens.
            if (userName == null || userName.length() == 0) {
                Toast.makeText(activity.context, "没有用户名!", Toast.LENGTH_SHORT).show();
            } else {
                BaseDialog dialog = new BaseDialog(activity, R.layout.vip_charge_toast, 300, 200, true);
                // Effectively final copy so the anonymous confirm callback can capture it.
                String vipUserName = userName;
                dialog.bindClickActions(R.id.toast_ok, new BaseDialog.DialogActionCallback() {
                    @Override
                    public void onConfirm() {
                        EditText editMonth = dialog.findViewById(R.id.edit_vip_month);
                        String vipMonth = editMonth.getText().toString();
                        boolean valid = true;
                        try {
                            int chargeMonth = Integer.parseInt(vipMonth);
                            // Accepts 0 to 3650 months or exactly -1. For example, 12 starts the
                            // charge task, while 4000 or "abc" shows an error toast and keeps the
                            // dialog open.
                            if (chargeMonth>=0 && chargeMonth<=3650 || chargeMonth == -1) {
                                // The charge runs on a new thread, so the click returns at once,
                                // and the dialog is flagged dismissed without waiting for its
                                // result.
                                new Thread(new ChargeVipTask(activity, uid, vipUserName, chargeMonth, new ChargeOwner(activity))).start();
                                dialog.dismissed = true;
                            } else {
                                valid = false;
                            }
                        }catch (Exception ignored) {
                            valid = false;
                        }
                        if (!valid) {
                            Toast.makeText(activity.context, "输入有误 " + vipMonth, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onCancel() {}
                });
                // The quit button only flags the dialog dismissed.
                dialog.bindClickActions(R.id.toast_quit, new ConfirmDismissListener(dialog));
                TextView tvVipChargeUserName = dialog.findViewById(R.id.tv_vip_charge_username);
                tvVipChargeUserName.setText("userName: "+userName);
                dialog.show();
            }
        } else if (Objects.equals(tag, "mark")) {
            String uid = activity.adapter.getItem(position).uid;
            String userName = activity.adapter.getItem(position).userName;
            // Without a uid on the item, the subtitle JSON supplies "bind_uid" and then also
            // overrides userName with "user_name". If bind_uid is still empty, the "uid" key is
            // tried.
            if (uid == null || uid.length() == 0) {
                String userInfo = activity.adapter.getItem(position).subtitle;
                if (userInfo != null && userInfo.length() > 0) {
                    uid = Analytics.getJsonString(userInfo, "bind_uid");
                    userName = Analytics.getJsonString(userInfo, "user_name");
                }
                if (uid == null || uid.length() == 0) {
                    uid = Analytics.getJsonString(userInfo, "uid");
                }
            }
            // With no uid from any source only a toast appears and no dialog opens.
            if (uid == null || uid.length() == 0) {
                Toast.makeText(activity.context, "没有uid", Toast.LENGTH_SHORT).show();
            } else {
                BaseDialog dialog = new BaseDialog(activity, R.layout.user_mark_toast, 300, 200, true);
                // Effectively final copies captured by the dialog's callbacks and copy buttons
                // below.
                String markUid = uid;
                String markUserName = userName;
                dialog.bindClickActions(R.id.tv_mark_req, new BaseDialog.DialogActionCallback() {
                    @Override
                    public void onConfirm() {
                        EditText editMark = dialog.findViewById(R.id.edit_user_mark);
                        String mark = editMark.getText().toString();
                        // Saving the mark runs on a new thread, and the dialog is flagged
                        // dismissed at once without waiting for MarkUserCallback.
                        new Thread(new MarkUserRunnable(markUid, markUserName, mark, new MarkUserCallback(activity))).start();
                        dialog.dismissed = true;
                    }
                    @Override
                    public void onCancel() {}
                });
                dialog.bindClickActions(R.id.toast_quit, new MarkDismissListener(dialog));
                TextView tvSub = dialog.findViewById(R.id.ToastContentSub);
                tvSub.setText("uid: "+uid+"\nuserName: "+userName);

                View copyBtn = dialog.findViewById(R.id.tv_copy_username);
                copyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the name resolved when the dialog opened, not the edited mark
                        // text.
                        ClipboardHelper.getInstance().copy(markUserName);
                        Toast.makeText(activity, "copy username suc!", Toast.LENGTH_SHORT).show();
                    }
                });
                copyBtn = dialog.findViewById(R.id.tv_copy_uid);
                copyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardHelper.getInstance().copy(markUid);
                        Toast.makeText(activity, "copy uid suc!", Toast.LENGTH_SHORT).show();
                    }
                });

                TextView exchangeVal = dialog.findViewById(R.id.tv_exchange_val);
                EditText markEdit = dialog.findViewById(R.id.edit_user_mark);
                // Prefills the mark field with the name between colons, e.g. ":u1:". This same
                // field is also read as the exchange code by both the check and exchange buttons.
                markEdit.setText(":"+userName+":");
                View checkExchange = dialog.findViewById(R.id.tv_check_exchange);
                checkExchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the code from the mark field, rejects it if empty, and otherwise
                        // posts it to "/checkBeforeExchange" with the same body shape as the
                        // exchange request.
                        String vipcode = markEdit.getEditableText().toString();
                        if (vipcode.length() == 0) {
                            Toast.makeText(activity, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Analytics.ResultCallback callback = new Analytics.ResultCallback() {
                            @Override
                            public void onFailure(int ret, String message) {
                                exchangeVal.setText(message);
                                if (message != null && message.length() > 0) {
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onResult(int ret, String message) {
                                exchangeVal.setText(message);
                                // A ret of 0 makes the tv_exchange_req button visible. The message
                                // is toasted in every case when it is non-empty, unlike
                                // ExchangeCallback.
                                if (ret == 0) {
                                    dialog.findViewById(R.id.tv_exchange_req).setVisibility(View.VISIBLE);
                                }
                                if (message != null && message.length() > 0) {
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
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
                        HttpClient.post("/checkBeforeExchange",
                                object.toString(), new CheckExchangeCallback(activity, callback));
                    }
                });
                // The exchange button posts the same field's text through ExchangeRequestListener,
                // which flags this dialog dismissed on success.
                dialog.bindClickActions(R.id.tv_exchange_req, new ExchangeRequestListener(this, markEdit, exchangeVal, dialog));
                dialog.show();
            }
        } else if (Objects.equals(tag, "del")) {
            String uid = activity.adapter.getItem(position).uid;
            // Only uids containing "_N" are deleted. For example, "abc_N1" starts the delete
            // thread, while "abc" or a null uid shows a refusal toast.
            if (uid != null && uid.contains("_N")) {
                new Thread(new DeleteUidRunnable(uid, new DeleteUidCallback(activity))).start();
            } else {
                Toast.makeText(activity.context, "不能删除该uid", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every branch, including unknown tags.
        menu.dismiss();
    }

}
