/*
 * Shows a list of users in a RecyclerView. onCreate wires the adapter with this activity as item
 * listener, sets the title and action-bar buttons, and attaches a search listener that reads the
 * uid field. It then runs a RequestTask with an OnlineUserListCallback on a new Thread. The static
 * refreshUserList rebuilds the adapter from the shared users list, sorting it first when asked.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import per.goweii.actionbarex.ActionBarEx;

import app.listener.FinishClickListener;
import app.listener.RequestTask;
import app.listener.OnlineUserListCallback;
import app.listener.UserSearchClickListener;

public class UserListActivity extends app.cache.BaseActivity implements UserListAdapter.UserItemListener{

    public Context context;
    public UserListAdapter adapter;
    public ArrayList<UserListAdapter.UserItem> users = new ArrayList<UserListAdapter.UserItem>();
    public boolean loading = false;
    public String userType = "user";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        // The application context is kept for the toast shown by refreshUserList.
        context = getApplicationContext();

        RecyclerView recyclerView = findViewById(R.id.rv_user_list);
        adapter = new UserListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.itemListener = this;

        ActionBarEx actionBarEx = findViewById(R.id.user_list_abc);
        TextView title = actionBarEx.findViewById(R.id.abc_common_title);
        title.setText("用户列表");

        actionBarEx.findViewById(R.id.btn_menu_quit).setOnClickListener(new FinishClickListener(this));
        actionBarEx.findViewById(R.id.btn_menu_more).setOnClickListener(new UserMenuClickListener(this));

        View btnSearch = findViewById(R.id.btn_search);
        EditText editUid = findViewById(R.id.edit_uid);
        btnSearch.setOnClickListener(new UserSearchClickListener(this, editUid));

        OnlineUserListCallback callback = new OnlineUserListCallback(this, "");
        // The request runs off the main thread, while refreshUserList touches the adapter and
        // shows a toast, so it has to be called on the main thread.
        new Thread(new RequestTask("", callback)).start();
    }

    public static final int NONE = 0;
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static, so the activity is passed in. clearAll only decides whether the list is sorted
     * first.
     */
    public static void refreshUserList(UserListActivity activity, boolean clearAll) {
        activity.adapter.clearItems();
        // With no users the adapter is just cleared and a toast is shown.
        if (activity.users.size() <= NONE) {
            Toast.makeText(activity.context, "没有数据", Toast.LENGTH_SHORT).show();
            return;
        }

        if (clearAll) {
            // Sorts users in place, so the new order also persists for later refreshes.
            activity.users.sort(new ItemFieldFComparator());
        }

        for (int i = 0; i < activity.users.size(); i++) {
            activity.adapter.addItem(activity.users.get(i));
        }
        activity.adapter.notifyDataSetChanged();
    }
}
