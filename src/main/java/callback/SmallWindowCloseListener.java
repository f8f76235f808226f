package callback;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;

/**
 * Closes the small video window: the video goes back to the main surface.
 */
public final class SmallWindowCloseListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public SmallWindowCloseListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The close button hides and the expand button comes back, so the small window can be
        // opened again.
        fragment.binding.videoView2.setVisibility(View.GONE);
        fragment.binding.videoView.setVisibility(View.VISIBLE);
        fragment.binding.verticalVideoClose.setVisibility(View.GONE);
        fragment.binding.verticalVideoExpand.setVisibility(View.VISIBLE);
        // The display is moved back only after the views swap, so the player draws on the surface
        // that is now visible.
        fragment.player.setDisplay(fragment.binding.videoView.getHolder());
    }
}
