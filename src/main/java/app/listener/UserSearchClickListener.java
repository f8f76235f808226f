/*
 * Searches the loaded user list for the entered uid text and shows the matches. When nothing
 * matches locally, it clears the list and starts a background lookup through FindUidRunnable with
 * a FindUidCallback.
 */
package app.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;

import java.util.HashMap;

public final class UserSearchClickListener implements View.OnClickListener {
    public final UserListActivity activity;
    public final EditText text;

    public UserSearchClickListener(UserListActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        String text = this.text.getText().toString();
        // Empty input only shows a warning; no search is made.
        if (text.length() == 0) {
            Toast.makeText(this.activity.context, "请输入uid", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the keys matter here: they are the indices of matching entries in activity.users.
        HashMap<Integer, Integer> foundUsers = new HashMap<Integer, Integer>();
        for (int i = 0; i < this.activity.users.size(); i++) {
            String subtitle = this.activity.users.get(i).subtitle;
            // A match is a plain substring test on subtitle, so "12" matches both "123" and "a12".
            // Users with a null subtitle never match.
            if (subtitle != null && subtitle.indexOf(text) >= 0) {
                foundUsers.put(i, 1);
            }
        }
        if (foundUsers.size() > 0) {
            activity.adapter.clearItems();
            int total = 0;
            String message = "没有数据";
            // Indices found in activity.users pick from the full list, whatever the adapter shows.
            if (activity.users.size() > 0) {
                // Adding in index order keeps the matches in their original list order.
                for (int index = 0; index < activity.users.size(); index++) {
                    if (foundUsers.containsKey(index)) {
                        activity.adapter.addItem(activity.users.get(index));
                        total++;
                    }
                }
                activity.adapter.notifyDataSetChanged();
                message = "共有数据：" + total;
            }
            Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            // After a hit, the input is cleared and the search panel hidden.
            this.text.setText("");
            this.activity.findViewById(R.id.panel_search).setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(this.activity.context, "没有找到该uid, 继续在数据库中查找", Toast.LENGTH_SHORT).show();
            // The adapter is emptied before the background thread starts, so old results vanish
            // while the lookup runs.
            this.activity.adapter.clearItems();
            FindUidCallback callback = new FindUidCallback(this.activity);
            new Thread(new FindUidRunnable(callback, text)).start();
        }
    }
}
