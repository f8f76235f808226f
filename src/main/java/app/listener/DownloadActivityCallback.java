package app.listener;

import app.cache.PlaylistAdapter;

import com.example.ffmpeg_test.DownloadActivity;

/**
 * Selection listener that holds the download activity and its adapter and defines no behaviour
 * itself.
 */
public final class DownloadActivityCallback implements PlaylistAdapter.SelectionListener {
    public final DownloadActivity activity;
    public final PlaylistAdapter task;

    public DownloadActivityCallback(DownloadActivity activity, PlaylistAdapter task) {
        this.activity = activity;
        this.task = task;
    }
}
