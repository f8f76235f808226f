package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * Delivers a card query result to the owner's callback. Every branch does nothing if that callback
 * is null.
 */
public final class CardInfoTask implements Runnable {

    public final int code;

    public final String message;

    public final DownloadTask owner;

    public CardInfoTask(DownloadTask downloadTask, int i, String str) {
        this.owner = downloadTask;
        this.code = i;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any nonzero code forwards the raw message as result 1, without parsing it.
        int i = this.code;
        if (i != 0) {
            Analytics.ResultCallback resultCallback2 = this.owner.callback;
            if (resultCallback2 != null) {
                resultCallback2.onResult(1, this.message);
                return;
            }
            return;
        }
        // On code 0 the message is parsed, and a null parse result is reported as result 1 with a
        // fixed error text.
        Analytics.CardInfo cardInfo = Analytics.parseCardInfo(this.message);
        if (cardInfo != null) {
            // Card type 2 gets the first label; every other type gets the second.
            String format = String.format("type: %s, des: %s, msg: %s", new Object[]{cardInfo.type == 2 ? "积分卡" : "时长卡", cardInfo.description, cardInfo.message});
            Analytics.ResultCallback resultCallback3 = this.owner.callback;
            if (resultCallback3 != null) {
                resultCallback3.onResult(0, format);
                return;
            }
            return;
        }
        Analytics.ResultCallback resultCallback4 = this.owner.callback;
        if (resultCallback4 != null) {
            resultCallback4.onResult(1, "未知错误");
        }
    }
}
