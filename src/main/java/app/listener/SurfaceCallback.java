/*
 * Gives the fragment's player the surface holder as soon as the surface is created. Size changes
 * and surface destruction are ignored, so nothing happens on resize or teardown.
 */
package app.listener;

import android.view.SurfaceHolder;

import com.example.ffmpeg_test.HomeFragment;

public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final HomeFragment fragment;

    public SurfaceCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        fragment.player.setDisplay(holder);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {}
}
