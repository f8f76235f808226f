/*
 * Hands the video surface to the shared player controller when it is created, and logs surface
 * changes; destruction is ignored.
 */
package com.example.ffmpeg_test;

import android.util.Log;
import android.view.SurfaceHolder;

public final class SurfaceCallback implements SurfaceHolder.Callback {

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("12345", "surfaceChanged in landscape: " + format +
                " " + width + " " + height);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.d("12345", "surfaceCreated in landscape ");
        // Passes the newly created surface to the shared controller as its display.
        PlayerController.getInstance().setDisplay(holder);
    }
}
