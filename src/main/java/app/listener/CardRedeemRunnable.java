/*
 * Turns a card redeem result into one callback on the wrapper's delegate. Type 0 means code holds
 * card data that must be parsed; any other type means code already holds the error text. Each
 * branch checks delegate for null first, so a wrapper without a delegate drops the result.
 */
package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

public final class CardRedeemRunnable implements Runnable {
    public final UpdateCallbackWrapper task;
    public final int   type;
    public final String code;

    public CardRedeemRunnable(UpdateCallbackWrapper task, int type, String code) {
        this.task = task;
        this.type = type;
        this.code = code;
    }

    @Override
    public final void run() {
        if (this.type == 0) {
            Analytics.CardInfo cardInfo = Analytics.parseCardInfo(this.code);
            if (cardInfo != null) {
                // A cardInfo.type of 2 picks the points-card label; every other type value is
                // reported as a vip time card.
                String cardTypeText = cardInfo.type == 2 ? "积分卡" : "vip时长卡";
                String s = String.format("type: %s, des: %s, msg: %s", cardTypeText, cardInfo.description, cardInfo.message);

                Analytics.ResultCallback resultCallback = this.task.delegate;
                if (resultCallback != null) {
                    // Status 0 carries the formatted summary, for example "type: <label>, des:
                    // <description>, msg: <message>".
                    resultCallback.onResult(0, s);
                }
            } else {
                Analytics.ResultCallback resultCallback = this.task.delegate;
                if (resultCallback != null) {
                    // A code that parses to null reports status 1 with a fixed unknown-error text.
                    resultCallback.onResult(1, "未知错误");
                }
            }
        } else {
            Analytics.ResultCallback resultCallback = this.task.delegate;
            if (resultCallback != null) {
                resultCallback.onResult(1, this.code);
            }
        }
    }
}
