/*
 * Shows the online file list in a RecyclerView, binding each item's title, time text and
 * thumbnail. A thumbnail is cached under the download/online/pic storage folder and named by the
 * last segment of its URL. A cached file is shown at once; otherwise the image is cleared and a
 * PicDownloadThread fetches it. The image view's tag holds the URL it is bound to, and a finished
 * download sets the image only while the tag still matches, so a recycled row keeps its own
 * picture. Row taps and long presses go to per-position listener objects that call the host
 * listener.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpClient;

import java.io.File;
import java.util.ArrayList;

public final class OnlineFileAdapter
        extends RecyclerView.Adapter<OnlineFileAdapter.OnlineFileViewHolder> {
    /**
     * Raw list; onBindViewHolder casts every element to OnlineFileItem, so any other type fails at
     * bind time.
     */
    public ArrayList items = new ArrayList();
    public OnlineFileClickListener listener;
    /**
     * Any replacement layout needs file_name, file_desc and img_file_desc views, since binding
     * writes to them without null checks.
     */
    public int itemLayout = R.layout.online_file_list_view_item;

    // implemented by OnlineFileActivity
    public interface OnlineFileClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Downloads one thumbnail on its own thread and hands the finished file to the UI thread.
     */
    public static final class PicDownloadThread extends Thread {
        public String url;
        public String savePath;
        public Activity activity;
        public ImageView picView;

        public PicDownloadThread(String url, String savePath, Activity activity, ImageView picView) {
            this.url = url;
            this.savePath = savePath;
            this.activity = activity;
            this.picView = picView;
        }

        @Override
        public final void run() {
            try {
                // The item URL is relative, so it is appended to the HttpClient base URL.
                StringBuilder string = new StringBuilder();
                string.append(HttpClient.getBaseUrl());
                string.append(this.url);
                final String downloadPath = string.toString();
                Log.d("123456", "down pic savePath: " + this.savePath + " downloadPath: " + downloadPath);
                String savePath = this.savePath;
                // Progress, error and completion callbacks are empty; the outcome is judged only
                // by the file that downloadFile returns.
                Analytics.ApiProgressListener listener = new Analytics.ApiProgressListener() {
                    @Override
                    public final void onProgress(int progress) {
                    }

                    @Override
                    public final void onError(int code) {
                    }

                    @Override
                    public final void onComplete() {
                    }
                };
                File file = AppUtil.downloadFile(downloadPath, savePath, listener);
                if (file != null) {
                    // Views may only be changed on the UI thread, so the image is set through
                    // runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The row may have been rebound to another item during the download;
                            // the tag check drops the stale picture.
                            if (url.equals(picView.getTag()))
                                picView.setImageURI(Uri.fromFile(file));
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure is only logged, and the row keeps the cleared image set before the
                // download.
                e.printStackTrace();
            }
        }
    }

    public static final class OnlineFileViewHolder extends RecyclerView.ViewHolder {
        public TextView fileName;
        public TextView fileDesc;
        public ImageView picView;

        public OnlineFileViewHolder(@NonNull View view) {
            super(view);
            fileName = view.findViewById(R.id.file_name);
            TextView fileTime = view.findViewById(R.id.file_time);
            fileDesc = view.findViewById(R.id.file_desc);
            picView = view.findViewById(R.id.img_file_desc);
        }
    }

    /**
     * Data for one row; picView is filled during binding and points at the view the item was last
     * bound to.
     */
    public static final class OnlineFileItem {
        public String title;
        public Activity activity;
        public String time;
        public String picUrl;
        public String id;
        public String downloadUrl;
        public String size;
        public ImageView picView;

        public OnlineFileItem(String title, Activity activity) {
            this.title = title;
            this.activity = activity;
        }
    }

    @NonNull
    @Override
    public final OnlineFileViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(this.itemLayout, viewGroup, false);
        return new OnlineFileViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull OnlineFileViewHolder viewHolder, int i) {
        OnlineFileItem item = (OnlineFileItem) items.get(i);
        TextView fileName = viewHolder.fileName;
        String title = item.title;
        fileName.setText(title);
        TextView fileDesc = viewHolder.fileDesc;
        String time = item.time;
        // The time string is shown in the description view.
        fileDesc.setText(time);
        // The bound view is kept so a later download can place its picture there, while the view
        // is still bound to this picture.
        item.picView = viewHolder.picView;
        String picUrl = item.picUrl;
        // The tag is set before any download starts so PicDownloadThread can compare against it; a
        // null picUrl sets a null tag.
        item.picView.setTag(picUrl);
        if (picUrl != null && picUrl.length() > 0) {
            // The cache name is the URL's last path segment, e.g. "img/a/cover.jpg" is stored as
            // download/online/pic/cover.jpg in the storage dir.
            String[] split = picUrl.split("/");
            boolean exists = false;
            String savePath = null;
            // If the split yields no parts, savePath stays null and neither the cached image nor a
            // download is used.
            if (split != null && split.length > 0) {
                String name = split[split.length - 1];
                savePath = AppUtil.getStorageDir("download/online/pic") + "/" + name;
                if (new File(savePath).exists()) {
                    ImageView statusView = item.picView;
                    if (statusView != null) {
                        try {
                            statusView.setImageURI(Uri.fromFile(new File(savePath)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    exists = true;
                }
            }
            if (!exists && savePath != null) {
                // The old image is cleared first so a recycled row does not show the previous
                // item's picture while the download runs.
                item.picView.setImageDrawable(null);
                // A thread starts on every bind of an uncached picture, so rebinding the same row
                // before the file exists starts another download.
                new PicDownloadThread(item.picUrl, savePath, item.activity, item.picView).start();
            }
        } else {
            // Rows without a picture URL show the app icon.
            item.picView.setImageResource(R.mipmap.app);
        }
        // Listeners are rebuilt on each bind so they carry the current position i.
        viewHolder.itemView.setOnClickListener(new OnlineItemClickListener(this, i));
        viewHolder.fileDesc.setOnClickListener(new OnlineItemDescClickListener(this, i));
        viewHolder.itemView.setOnLongClickListener(new OnlineItemLongClickListener(this, i));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
