/*
 * Holds one lazily created shared instance with a MediaRecorder, its output path and a recording
 * flag.
 */
package app.cache;

import android.media.MediaRecorder;

public final class RecorderManager
{
    public boolean recording = false;
    public MediaRecorder recorder;
    public String outputPath;

    public static RecorderManager instance;

    public static RecorderManager getInstance()
    {
        if (instance == null)
            instance = new RecorderManager();
        return instance;
    }

}
