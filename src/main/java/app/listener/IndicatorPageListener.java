package app.listener;

import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.shencoder.pagergridlayoutmanager.PagerGridLayoutManager;

/**
 * Lights the dot of the header page that is shown.
 */
public final class IndicatorPageListener implements PagerGridLayoutManager.PageListener {
    public final CircleIndicatorView indicator;

    public IndicatorPageListener(CircleIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onPageSelected(int pageIndex) {
        // With no indicator, page changes are ignored.
        if (indicator != null) {
            // The page index is used as the dot index, so dots must match pages one to one.
            indicator.select(pageIndex);
        }
    }
}
