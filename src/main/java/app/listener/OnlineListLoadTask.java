/*
 * Runnable that turns the online catalog JSON into OnlineCategory objects and signals the
 * activity's handler with the outcome. A non-zero mode skips parsing and sends message 2. Mode 0
 * stores the sorted list in the activity's categories and sends 1, or stores null and sends 2 when
 * parsing throws. Each level is its own JSON text: top-level keys map to category strings, whose
 * detail string holds an item array.
 */
package app.listener;

import android.os.Handler;

import com.example.ffmpeg_test.FileOrderComparator;
import com.example.ffmpeg_test.OnlineFileActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineListLoadTask implements Runnable {
    public final OnlineFileCallback owner;
    public final int mode;
    public final String json;

    public OnlineListLoadTask(OnlineFileCallback owner, int mode, String content) {
        this.owner = owner;
        this.mode = mode;
        this.json = content;
    }

    @Override
    public void run() {
        Handler handler;
        int message;
        if (this.mode != 0) {
            handler = this.owner.activity.handler;
            message = 2;
        } else {
            OnlineFileActivity activity = this.owner.activity;
            String content = this.json;

            ArrayList<OnlineFileActivity.OnlineCategory> categories;

            try {
                OnlineFileActivity.OnlineCategory category;
                JSONObject data;
                categories = new ArrayList<OnlineFileActivity.OnlineCategory>();
                data = new JSONObject(content);

                String title;
                JSONArray array;
                JSONArray contentArray;
                JSONObject item;
                JSONObject root;
                String id;
                String name;
                String desc;
                String pic;
                ArrayList<String> items;
                Iterator iterator = data.keys();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String catContent = data.optString(key);
                    // Each value is read as a string and parsed again, so a value that is not JSON
                    // object text throws and fails the whole load.
                    root = new JSONObject(catContent);

                    // Objects without detail, or with disable equal to 1, are skipped; a missing
                    // disable reads as 0 and counts as enabled.
                    if (root.has("detail")) {
                        int disable = root.optInt("disable");
                        if (disable != 1) {
                            category = new OnlineFileActivity.OnlineCategory();
                            category.key = key;
                            category.title = root.optString("title");
                            category.url = root.optString("pic");
                            category.order = root.optInt("order");
                            category.items = new ArrayList<>();

                            // The category is added before its items are parsed, so it stays
                            // listed even with no enabled items.
                            categories.add(category);

                            String detailJson = root.optString("detail");
                            array = new JSONArray(detailJson);

                            for (int i = 0; i < array.length(); ++i) {
                                item = array.optJSONObject(i);
                                int iDisable = item.optInt("disable");
                                if (iDisable != 1) {
                                    id = item.optString("id");
                                    name = item.optString("name");
                                    desc = item.optString("desc");
                                    pic = item.optString("pic");
                                    String ttl = item.optString("content");

                                    OnlineFileActivity.OnlineCategory.CategoryItem categoryItem = new OnlineFileActivity.OnlineCategory.CategoryItem();
                                    categoryItem.id = id;
                                    categoryItem.name = name;
                                    // desc is stored in downloadUrl and pic in size, as the fields
                                    // stand.
                                    categoryItem.downloadUrl = desc;
                                    categoryItem.size = pic;

                                    // A content value that is not JSON array text throws here and
                                    // discards every category.
                                    contentArray = new JSONArray(ttl);
                                    items = new ArrayList<>();

                                    for (int j = 0; j < contentArray.length(); ++j) {
                                        title = contentArray.getString(j);
                                        items.add(title);
                                    }

                                    category.items.add(categoryItem);
                                }
                            }
                        }
                    }
                }

                categories.sort(new FileOrderComparator());
            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse error drops the partial result, so the activity gets either a full
                // list or null.
                categories = null;
            }

            // The list is set from this thread before the message is sent, so it is in place when
            // message 1 is handled.
            activity.categories = categories;
            if (this.owner.activity.categories == null) {
                this.owner.activity.handler.sendEmptyMessage(2);
                return;
            }
            handler = this.owner.activity.handler;
            message = 1;
        }
        handler.sendEmptyMessage(message);
    }
}
