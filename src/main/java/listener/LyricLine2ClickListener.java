package listener;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;

/**
 * The switch of the subtitle's second line on the player.
 */
public final class LyricLine2ClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public LyricLine2ClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 2 picks the second line. The three switches are read through fragment.binding at click
        // time, so binding must be set before the first click.
        HomeFragment.toggleLyricState(this.fragment, 2, fragment.binding.switchLyricMain,
                fragment.binding.switchLyricLine1Main, fragment.binding.switchLyricLine2Main);
    }
}
