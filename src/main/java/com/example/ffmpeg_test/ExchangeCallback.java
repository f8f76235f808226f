/*
 * Receives the outcome of the request sent by ExchangeRequestListener, writes the server message
 * into that listener's result view, and toasts the message when it is non-empty.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

import com.example.ffmpeg_test.Util.Analytics;

public final class ExchangeCallback implements Analytics.ResultCallback {
    public final ExchangeRequestListener listener;

    public ExchangeCallback(ExchangeRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int ret, String message) {
        listener.resultView.setText(message);
        if (message != null && message.length() > 0) {
            Toast.makeText(listener.owner.activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(int ret, String message) {
        listener.resultView.setText(message);
        // A ret of 0 counts as success: the dialog's dismissed flag is set and a fixed success
        // toast is shown, while the result view keeps the server message. Any other code toasts
        // the server message instead.
        if (ret == 0) {
            listener.dialog.dismissed = true;
            message = "兑换成功";
            Toast.makeText(listener.owner.activity.context, message, Toast.LENGTH_SHORT).show();
        } else {
            if (message != null && message.length() > 0) {
                Toast.makeText(listener.owner.activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
