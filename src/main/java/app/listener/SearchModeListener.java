package app.listener;

import android.view.View;
import android.widget.EditText;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.R;

/**
 * The search panel of a file list: action 0 lists only the files whose name holds the typed
 * text, action 1 closes the panel and lists every file again.
 */
public final class SearchModeListener implements View.OnClickListener {
    public final DetailFileActivity activity;
    public final String title;
    /**
     * 0 filters by the typed text, and any other value closes the panel.
     */
    public final int action;

    public SearchModeListener(DetailFileActivity activity, String title, int action) {
        this.activity = activity;
        this.title = title;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            String text = ((EditText) activity.findViewById(R.id.edit_search_view)).getText().toString();
            // Filtering keeps the current detailType and sortMode. Only the search flag and text
            // change.
            activity.loadFiles(activity.detailType, title, true, text, activity.sortMode);
        } else {
            activity.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
            // The panel is hidden before reloading. Passing false with empty text lists every
            // file.
            activity.loadFiles(activity.detailType, title, false, "", activity.sortMode);
        }
    }
}
