package app.listener;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.Util.Analytics;

/**
 * The backend's answer to a login or register request; it keeps the screen that sent it, where
 * the error toasts are shown.
 */
public abstract class NetworkCallback implements Analytics.ResultCallback {
    /**
     * Subclasses supply onResult and onFailure and report to this screen.
     */
    public final LoginActivity outer;

    public NetworkCallback(LoginActivity outer) {
        this.outer = outer;
    }
}
