package main;

import android.app.Activity;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.WaveView;

/** The views of the single-screen player (MainActivity) that its loaders fill. */
public final class MainViews {
    public final WaveView waveView;
    public final LyricView lyricView;

    public MainViews(Activity activity) {
        // Looked up once at construction, so this must run after setContentView. An id missing
        // from the layout leaves its field null.
        waveView = activity.findViewById(R.id.main_wave_view);
        lyricView = activity.findViewById(R.id.main_lyric_view);
    }
}
