/*
 * Turns the answer of a card query into a call on the owner's result callback. A nonzero code
 * passes the raw body on with code 1. Otherwise the body is parsed: a parsed card gives code 0
 * with a one-line summary, and a failed parse gives code 1 with a fixed message.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

public final class QueryCardRunnable implements Runnable {
    public final QueryCardCallback owner;
    public final int resultCode;
    public final String resultBody;

    public QueryCardRunnable(QueryCardCallback owner, int resultCode, String resultBody) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.resultBody = resultBody;
    }

    @Override
    public void run() {
        if (resultCode != 0) {
            // Every path checks the callback for null, so a missing callback means the result is
            // dropped.
            Analytics.ResultCallback callback = owner.callback;
            if (callback != null) callback.onResult(1, resultBody);
            return;
        }
        Analytics.CardInfo card = Analytics.parseCardInfo(resultBody);
        if (card != null) {
            String cardString = String.format("type: %s, des: %s, msg: %s", 
                (card.type == 2) ? "积分卡" : "vip时长卡", card.description, card.message);
            Analytics.ResultCallback callback = owner.callback;
            if (callback != null) callback.onResult(0, cardString);
        } else {
            Analytics.ResultCallback callback = owner.callback;
            if (callback != null) callback.onResult(1, "未知错误");
        }
    }
}
