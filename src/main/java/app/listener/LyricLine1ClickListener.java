/*
 * Click handler that passes index 1 and the fragment's three lyric switch views from its binding
 * to HomeFragment.toggleLyricState; LyricSwitchClickListener does the same with index 0.
 */
package app.listener;

import android.view.View;

import databinding.HomeBinding;

import com.example.ffmpeg_test.HomeFragment;

public final class LyricLine1ClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public LyricLine1ClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HomeBinding binding = this.fragment.binding;
        HomeFragment.toggleLyricState(this.fragment, 1, binding.switchLyricMain, binding.switchLyricLine1Main, binding.switchLyricLine2Main);
    }
}
