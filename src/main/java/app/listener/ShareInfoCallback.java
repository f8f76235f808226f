/*
 * HTTP callback that reads share, discount and common counts and titles from the JSON reply and
 * hands them to AboutMeBannerRunnable on the UI thread; failures are ignored.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

public final class ShareInfoCallback implements Analytics.ResultCallback {
    public final AboutMeFragment host;

    public ShareInfoCallback(AboutMeFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onFailure(int resultCode, String message) {

    }

    @Override
    public final void onResult(int statusCode, String content) {
        // The long values are narrowed to int by a plain cast.
        int shareCount = (int) Analytics.getJsonLong(content, "share");
        int discountCount = (int) Analytics.getJsonLong(content, "discount");
        String shareTitle = Analytics.getJsonString(content, "shareTitle");
        String discountTitle = Analytics.getJsonString(content, "discountTitle");
        int commonCount = (int) Analytics.getJsonLong(content, "common");
        String commonTitle = Analytics.getJsonString(content, "commonTitle");
        // A fragment detached from its activity has no thread to post to, so the parsed result is
        // dropped.
        if (this.host.getActivity() == null) {
            return;
        }
        this.host.getActivity().runOnUiThread(new AboutMeBannerRunnable(this, shareCount, shareTitle, discountCount, discountTitle, commonCount, commonTitle));
    }
}
