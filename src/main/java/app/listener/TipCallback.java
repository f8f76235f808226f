package app.listener;

import com.example.ffmpeg_test.Util.Analytics;

/**
 * The answer to the resume tick; it keeps the tick that sent it, whose fragment shows the tip.
 */
public abstract class TipCallback implements Analytics.ResultCallback {
    /**
     * Subclasses reach the fragment through host, the tick that made the request.
     */
    public final TickRunnable host;

    public TipCallback(TickRunnable host) {
        this.host = host;
    }
}
